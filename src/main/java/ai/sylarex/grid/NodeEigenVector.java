/*
 * Describes a single node as a feature vector with three slots: a count of 1, the handler's eigen
 * value of the node's data and its gradient. For a distance, both sides are rescaled by per-level
 * weights and summed. Merging averages the two vectors through mergeAverage rather than adding
 * them.
 */
package ai.sylarex.grid;

import ai.calc.operator.Factors;
import ai.sylarex.EigenVector;
import ai.graph.Node;
import ai.grid.AiGlobalGrid;
import ai.grid.handler.IMergeHandler;

public class NodeEigenVector<T> extends EigenVector {

	/** 计算特征集张量时层次法的深度 */
	private static final int _APPROACH_EIGEN_DEPTH = 3;
	/**
	 * These indices are public, unlike in the other vectors, so outside code can read single
	 * slots.
	 */
	public static final int _EIGEN_COUNT	= 0;
	public static final int _EIGEN_VALUE	= 1;
	public static final int _EIGEN_GRADIENT	= 2;
	
	/***************************************************************************************************
	 * 层次法计算参数
	 ***************************************************************************************************/
	//距离设定
	private static double _APPROACH_DISTANCE	  = 255.99999744;
	//最大距离，表示无法匹配
	private static double _DISTANCE_FARAWAY		  = 1023.99998976;
	//无差异，即0
	private static double _DISTANCE_NEARBY		  = (double) 0;

	private IMergeHandler<T> mHandler = null;
	
	/**
	 * 根据节点的内容创建特征集向量
	 * @param node
	 * @param mHandler
	 */
	public NodeEigenVector(Node<T> node, IMergeHandler<T> mHandler) {
		this.mHandler = mHandler;
		// The count starts at 1 because the vector stands for one node. The gradient goes through
		// its string form and Double.valueOf, so the text of getGradient must parse as a number.
		init(_APPROACH_EIGEN_DEPTH);
		//初始为第一个点，并设定点数为1
		set(_EIGEN_COUNT,1);
		set(_EIGEN_VALUE,mHandler.getanEigenValue(node.getData()));
		set(_EIGEN_GRADIENT,Double.valueOf(node.getData().getGradient()+""));
	}

	@Override
	protected double distanceCustomerize(EigenVector other, int level) {
		// An argument of another class throws ClassCastException here.
		return distanceCustomerize((NodeEigenVector<T>)other, level);
	}

	private double distanceCustomerize(NodeEigenVector<T> nev, int level) {
		//返回值
		double result = _APPROACH_DISTANCE;
		
		//分别设置，确定计算方向所占权重
		Factors factors = new Factors(new double[]{1.0,
				1.0/AiGlobalGrid.NODE_GREY_DELTA[level],1.0/AiGlobalGrid.NODE_GRADIENT_DELTA[level]}
		);
		//取得统一的特征集
		NodeEigenVector<T> uThis = (NodeEigenVector<T>)this.getUnifiedEigen(factors);
		NodeEigenVector<T> uThat = (NodeEigenVector<T>)nev.getUnifiedEigen(factors);
		
		// The result is replaced entirely by the weighted sum of the unified slots.
		result = uThis.distanceSum(uThat);
		
		return result;
	}

	@Override
	protected EigenVector mergeCustomerize(EigenVector ev) {
		return this.mergeCustomerize((NodeEigenVector<T>)ev);
	}
	
	private  NodeEigenVector<T> mergeCustomerize(NodeEigenVector<T> ev) {
		// mergeAverage is used here where area and strip vectors use mergeSumarize.
		this.mergeAverage(ev);
		return this;
	}
	
	private double distanceData(NodeEigenVector<T> nev, int level) {
		//平均值距离值
		double result = distanceAt(nev,_EIGEN_VALUE);
		result /= AiGlobalGrid.NODE_GREY_DELTA[level];
		return result;
	}
	
	/**
	 * The gradient distance is aligned against NODE_GRIDENT_THRESHOLD at the given level and then
	 * scaled by NODE_GRADIENT_DELTA.
	 */
	private double distanceGradient(NodeEigenVector<T> nev, int level) {
		double result = distanceAt_AlignBottom(nev, _EIGEN_GRADIENT, AiGlobalGrid.NODE_GRIDENT_THRESHOLD[level], false);
		result /= AiGlobalGrid.NODE_GRADIENT_DELTA[level];
		return result;
	}
}
