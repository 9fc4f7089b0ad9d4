/*
 * Builds the feature vector of an area, with three slots: node count, mean handler eigen value
 * over the child nodes, and structure direction. The raw sum of eigen values is kept beside the
 * slots so that merging can recompute the mean. For a distance, both vectors are rescaled by
 * per-level weights and then summed through distanceSum. Merging adds the other vector's count and
 * sum into this one, then re-reads the structure direction from the owning area.
 */
package ai.sylarex.grid;

import ai.calc.operator.Factors;
import ai.sylarex.EigenVector;
import ai.graph.Area;
import ai.graph.Node;
import ai.grid.AiGlobalGrid;
import ai.grid.handler.IMergeHandler;

import java.util.List;

/**
 * 描述特征组(区)所包含的特征(集合)
 * 
 * 特征包括以下内容:
 *   数组0 - 点数量;
 *   数组1 - 灰度值平均;
 *   数组2 - 结构方向。
 *
 * @param <T>
 */
public class AreaEigenVector<T> extends EigenVector {

	private static boolean _DEBUG_1 = false;
	private static boolean _DEBUG_2 = false;
	private static boolean _DEBUG_3 = false;
	private static boolean _DEBUG_4 = false;
	private static boolean _DEBUG_5 = false;
	
	static {
		// The flags are cumulative: a higher global level also turns on every lower flag.
		if (AiGlobalGrid._DEBUG_LEVEL >= 5)
			_DEBUG_5 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 4)
			_DEBUG_4 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 3)
			_DEBUG_3 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 2)
			_DEBUG_2 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 1)
			_DEBUG_1 = true;
	}

	/** 计算特征集张量时层次法的深度 */
	protected static final int _APPROACH_EIGEN_DEPTH = 3;
	/**
	 * Slot order must match the order of the weights built in distanceCustomerize.
	 */
	protected static final int _EIGEN_COUNT = 0;
	protected static final int _EIGEN_AVERAGE = 1;
	protected static final int _EIGEN_STRUCTURE= 2;
	
	/***************************************************************************************************
	 * 层次法计算参数
	 ***************************************************************************************************/
	//距离设定
	private static double _APPROACH_DISTANCE	 = 255.99999744;
	//最大距离，表示无法匹配
	private static double _DISTANCE_FARAWAY		 = 1023.99998976;
	//无差异，即0
	private static double _DISTANCE_NEARBY		 = (double) 0;
	//点分布密度开关
	private final static int _APPROACH_SWITCH = 5;

	private IMergeHandler<T> mHandler = null;
	/**
	 * Raw sum of handler eigen values, kept so the average can be rebuilt after a merge.
	 */
	private double sumNode = (double)0;
	/**
	 * The owning area is read again on every merge to refresh the structure direction.
	 */
	private Area<T> owner = null;
	
	/**
	 * 创建空的特征集向量，一般用于求距离
	 */
	public AreaEigenVector() {
		// Blank vector, used as the reference point in unifiedDistance and distanceSize.
		init(_APPROACH_EIGEN_DEPTH);
	}
	
	/**
	 * 根据AreaImpl的内容创建特征集向量
	 * @param area
	 * @param handler
	 */
	public AreaEigenVector(Area<T> area, IMergeHandler<T> handler) {
		owner = area;
		mHandler = handler;
		init(_APPROACH_EIGEN_DEPTH);
		//累计各点的特征值及点数
		List<Node<T>> nodes=area.getChilds();
		// Each child adds its eigen value to sumNode and 1 to the count slot. For example, values
		// 10, 20 and 30 give a sum of 60, a count of 3 and an average of 20. Areas with fewer than
		// 5 levels get π/2 as their direction.
		if(nodes!=null && nodes.size()>0){
			for(Node<T> node:nodes){
				sumNode += mHandler.getanEigenValue(node.getData());
				this._plus(_EIGEN_COUNT, 1.0);
			}
		}
		set(_EIGEN_AVERAGE,sumNode/getd(_EIGEN_COUNT));
		//层级数不足时结构方向无意义，直接设定为π/2
		if(area.getLevels()<5){
			set(_EIGEN_STRUCTURE,Math.PI/2);
		}else{
			set(_EIGEN_STRUCTURE,area.getStructureDirect());
		}
	}
	
	/**
	 * Exposes the raw sum so that a merging vector can add it to its own.
	 */
	public double getSum(){return this.sumNode;};

	@Override
	protected 
	double distanceCustomerize(EigenVector other, int level) {
		// A vector of another class throws ClassCastException here.
		return this.distanceCustomerize((AreaEigenVector<T>)other, level);
	}
	
	/**
	 * 按各特征权重统一后计算距离
	 * @param ev
	 * @param level
	 * @return
	 */
	private double distanceCustomerize(AreaEigenVector<T> ev, int level) {
		//返回值
		double result = _APPROACH_DISTANCE;
		
		//分别设置，确定计算方向所占权重
		Factors factors = new Factors(new double[]{1.0/AiGlobalGrid.AREA_MAX_SIZE[level],
				1.0/AiGlobalGrid.AREA_GREY_DELTA[level],1.0/AiGlobalGrid.AREA_STRUCTURE_DIRECT_DELTA[level]}
		);
		//取得统一的特征集
		AreaEigenVector<T> uThis = (AreaEigenVector<T>)this.getUnifiedEigen(factors);
		// Both sides use the same level weights, which are the reciprocals of AREA_MAX_SIZE,
		// AREA_GREY_DELTA and AREA_STRUCTURE_DIRECT_DELTA, in slot order.
		AreaEigenVector<T> uThat = (AreaEigenVector<T>)ev.getUnifiedEigen(factors);
		if(_DEBUG_5){
			uThis.print("[_DEBUG_5]After --- This Vector","AreaEigenVector()");
			uThat.print("[_DEBUG_5]After --- That Vector","AreaEigenVector()");
		}
		// The result is replaced entirely by the sum over the unified slots, so the initial value
		// is never returned.
		result = uThis.distanceSum(uThat);
		if(_DEBUG_5)System.out.println("[DEBUG-5]Customer Distance in AreaEigenVector() : "+result);
		return result;
	}

	/**
	 * 对特征集的距离值进行相对化
	 * 基于与空特征集的距离确定
	 * @param ev
	 * @return
	 */
	public double unifiedDistance(AreaEigenVector<T> ev){
		//分母，与空特征集的距离
		double result = this.distanceEuclidean(new AreaEigenVector<T>());
		//分子，被测特征集
		result = this.distanceEuclidean(ev)/result;
		// The result is a ratio: if the Euclidean distance to ev is 5 and to the blank vector is
		// 10, it returns 0.5.
		return result;
	}

	@Override
	protected EigenVector mergeCustomerize(EigenVector gev) {
		return this.mergeCustomerize((AreaEigenVector<T>)gev);
	}
	
	/**
	 * mergeSumarize runs first because the average divides by the count as updated there. For
	 * example, 3 nodes with sum 60 merged with 2 nodes with sum 40 give sum 100 over count 5, an
	 * average of 20.
	 */
	private  AreaEigenVector<T> mergeCustomerize(AreaEigenVector<T> gev) {
		//数组0的处理
		this.mergeSumarize(gev);
		//数组1的处理（SUM===>AVERAGE）
		sumNode += gev.getSum();
		set(_EIGEN_AVERAGE,sumNode/getd(_EIGEN_COUNT));
		//层级数不足时结构方向无意义，直接设定为π/2
		if(owner.getLevels()<5){
			set(_EIGEN_STRUCTURE,Math.PI/2);
		}else{
			set(_EIGEN_STRUCTURE,owner.getStructureDirect());
		}
		// This vector is changed in place and returned; gev is left as it was.
		return this;
	}
	
	/**
	 * Measures this vector's count against the blank vector and scales the result by AREA_MIN_SIZE
	 * at the given level.
	 */
	public double distanceSize(
			int level) {
		//尺寸距离值
		double result = distanceAt(new AreaEigenVector<T>(),_EIGEN_COUNT);
		result /= AiGlobalGrid.AREA_MIN_SIZE[level];
		return result;
	}
	
	private double distanceAverage(AreaEigenVector<T> aev, int level) {
		//平均值距离值
		double result = distanceAt(aev,_EIGEN_AVERAGE);
		result /= AiGlobalGrid.AREA_GREY_DELTA[level];
		return result;
	}
	

	/**
	 * At level 0 the structure distance is returned without scaling.
	 */
	private double distanceStructure(AreaEigenVector<T> aev, int level) {
		double result = distanceAt(aev,_EIGEN_STRUCTURE);
		if(level>=1){
			result /= AiGlobalGrid.AREA_STRUCTURE_DIRECT_DELTA[level];
		}
		return result;
	}

}
