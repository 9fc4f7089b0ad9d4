/*
 * Holds the shape features of an area edge: point count, rows, columns and a narrowness slot that
 * starts at -1. The distance is plain Euclidean over all slots, and merging goes through
 * mergeSumarize.
 */
package ai.sylarex.grid;

import ai.sylarex.EigenVector;
import ai.grid.common.AreaEdge;

public class EdgeEigenVector<T> extends EigenVector {

	/** 计算特征集张量时层次法的深度 */
	private static final int _APPROACH_EIGEN_DEPTH = 4;
	private static final int _EIGEN_COUNT	= 0;//点数
	private static final int _EIGEN_HEIGHT	= 1;//高
	private static final int _EIGEN_WIDTH	= 2;//宽
	private static final int _EIGEN_NARROW	= 3;//狭窄度
	/***************************************************************************************************
	 * 层次法计算参数
	 ***************************************************************************************************/
	//距离设定
	private static double _APPROACH_DISTANCE	  = 255.99999744;
	//最大距离，表示无法匹配
	private static double _DISTANCE_FARAWAY		  = 1023.99998976;
	//无差异，即0
	private static double _DISTANCE_NEARBY		  = (double) 0;
	
	public EdgeEigenVector(AreaEdge<T> edge){
		// init must run before any set so that the four slots exist; narrowness is marked -1 until
		// it is computed.
		init(_APPROACH_EIGEN_DEPTH);
		set(_EIGEN_COUNT,edge.size());
		set(_EIGEN_HEIGHT,edge.getRows());
		set(_EIGEN_WIDTH,edge.getCols());
		//狭窄度初始设为-1
		set(_EIGEN_NARROW,-1);
	}
	
	@Override
	protected double distanceCustomerize(
			EigenVector other, int level) {
		// An argument of another class throws ClassCastException here.
		return this.distanceCustomerize((EdgeEigenVector<T>)other, level);
	}
	
	private double distanceCustomerize(EdgeEigenVector<T> ev, int level) {
		// The level is ignored, so every level uses the same unweighted Euclidean distance.
		return this.distanceEuclidean(ev);
	}

	@Override
	protected EigenVector mergeCustomerize(EigenVector ev) {
		return this.mergeCustomerize((EdgeEigenVector<T>)ev);
	}
	
	/**
	 * This vector is changed in place and returned.
	 */
	private  EdgeEigenVector<T> mergeCustomerize(EdgeEigenVector<T> ev) {
		this.mergeSumarize(ev);
		return this;
	}

}
