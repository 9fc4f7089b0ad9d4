/*
 * Builds the feature vector of a strip of an area's nodes, with slots for node count, mean eigen
 * value, mean gradient and inner nodes. Each side of a comparison is rescaled with its own
 * weights, in which the count is divided by its owning area's node count. Count and gradient
 * thresholds first decide through distanceStairs whether the pair is too far apart. If not, the
 * weighted sum is returned instead. Merging goes through mergeSumarize.
 */
package ai.sylarex.grid;

import ai.calc.operator.Factors;
import ai.calc.operator.ITreshold;
import ai.calc.treshold.GradientTreshold;
import ai.calc.treshold.RatioTreshold;
import ai.sylarex.EigenVector;
import ai.graph.Area;
import ai.graph.Node;
import ai.grid.AiGlobalGrid;
import ai.grid.Strip;
import ai.grid.handler.IMergeHandler;
import ai.grid.impl.AreaImpl;
import ai.utils.format.FormatUtils;

import java.util.List;

public class StripEigenVector<T> extends EigenVector {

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
	protected static final int _APPROACH_EIGEN_DEPTH = 4;
	/**
	 * Each index follows the one before it, giving slots 0 to 3 and matching the default depth of
	 * 4.
	 */
	protected static final int _EIGEN_COUNT = 0;
	protected static final int _EIGEN_AVERAGE = _EIGEN_COUNT+1;
	protected static final int _EIGEN_GRADIENT = _EIGEN_AVERAGE+1;
	/** 内部节点 */
	protected static final int _EIGEN_INNER = _EIGEN_GRADIENT+1;
	
	/***************************************************************************************************
	 * 层次法计算参数
	 ***************************************************************************************************/
	//距离设定
	private static double _APPROACH_DISTANCE	 = 255.99999744;
	//最大距离，表示无法匹配
	private static double _DISTANCE_FARAWAY		 = 1023.99998976;
	//无差异，即0
	private static double _DISTANCE_NEARBY		 = (double) 0;

	//父级区
	protected Area<T> owner = null;
	private IMergeHandler<T> mHandler = null;
	/**
	 * Running sums of eigen values and gradients, divided by the count once the constructor
	 * finishes.
	 */
	private double sumNode = (double)0;
	private double sumGradient = (double)0;
	
	/**
	 * 创建空的特征集向量，一般用于求距离
	 */
	public StripEigenVector() {
		// Blank vector with the default depth.
		this(_APPROACH_EIGEN_DEPTH);
	}
	
	public StripEigenVector(int mDepth) {
		init(mDepth);
	}

	/**
	 * 根据条幅的内容创建特征集向量
	 * @param strip
	 * @param mHandler
	 */
	public StripEigenVector(Strip<T> strip, IMergeHandler<T> mHandler) {
		this(strip,mHandler,_APPROACH_EIGEN_DEPTH);
	}

	/**
	 * init must run before _plus and set so that the slots exist.
	 */
	public StripEigenVector(Strip<T> strip, IMergeHandler<T> mHandler,
			int mDepth) {
		init(mDepth);
		owner = strip.getOwner();
		this.mHandler = mHandler;
		//累计各点的特征值、梯度及点数
		List<Node<T>> nodes=strip.getChilds();
		// Each node adds 1 to the count, its eigen value to sumNode and its gradient to
		// sumGradient. For example, gradients 4, 6 and 8 give a mean gradient of 6.
		if(nodes!=null && nodes.size()>0){
			for(Node<T> node:nodes){
				sumNode += mHandler.getanEigenValue(node.getData());
				sumGradient = sumGradient + node.getData().getGradient();
				this._plus(_EIGEN_COUNT, 1.0);
			}
		}
		set(_EIGEN_AVERAGE,sumNode/getd(_EIGEN_COUNT));
		set(_EIGEN_GRADIENT,sumGradient/getd(_EIGEN_COUNT));
	}
	
	/**
	 * The owner is what links a strip to its area's size in the distance weights.
	 */
	public Area<T> getOwner(){return owner;}

	@Override
	protected double distanceCustomerize(EigenVector other, int level) {
		// An argument of another class throws ClassCastException here.
		return this.distanceCustomerize((StripEigenVector<T>)other, level);
	}
	
	/**
	 * 条幅距离的判断：
	 * 1，条幅尺寸相对所属区面积的比例
	 * 
	 * 2，灰色差
	 * 
	 * 3，梯度差
	 * @param that
	 * @param level
	 * @return
	 */
	private double distanceCustomerize(StripEigenVector<T> that, int level) {
		double result = _APPROACH_DISTANCE;
		//分别设置，确定计算方向所占权重
		Factors factorsThis = new Factors(new double[]{1/(double)((AreaImpl<T>)this.getOwner()).getEigenVector().getd(_EIGEN_COUNT),
				1.0/AiGlobalGrid.EDGE_GREY_DELTA[level],1.0/AiGlobalGrid.EDGE_GRADIENT_DELTA[level],
				1.0/AiGlobalGrid.AREA_STRUCTURE_DIRECT_DELTA[level]}
		);
		Factors factorsThat = new Factors(new double[]{1/(double)((AreaImpl<T>)that.getOwner()).getEigenVector().getd(_EIGEN_COUNT),
				1.0/AiGlobalGrid.EDGE_GREY_DELTA[level],1.0/AiGlobalGrid.EDGE_GRADIENT_DELTA[level],
				1.0/AiGlobalGrid.AREA_STRUCTURE_DIRECT_DELTA[level]}
		);
		//尺寸与梯度的阀值
		ITreshold[] tresholds = new ITreshold[4];
		// Only slots 0 (count) and 2 (gradient) get a threshold object; slots 1 and 3 stay null
		// and are not read below.
		tresholds[StripEigenVector._EIGEN_COUNT] = new RatioTreshold(1.0/AiGlobalGrid.EDGE_MAXSIZE_RATIO[level]);
		// Both gradient bounds are divided by EDGE_GRADIENT_DELTA at the given level, the same
		// divisor used in the gradient weight, so they are on the scale of the unified values.
		tresholds[StripEigenVector._EIGEN_GRADIENT] = new GradientTreshold(1.0*AiGlobalGrid.EDGE_GRIDENT_THRESHOLD[level]/AiGlobalGrid.EDGE_GRADIENT_DELTA[level],1.0*AiGlobalGrid.NODE_GRIDENT_THRESHOLD[level]/AiGlobalGrid.EDGE_GRADIENT_DELTA[level]);
		
		//取得统一的特征集
		if(_DEBUG_5){
			print("[DEBUG-5]Before -- This Vector","StripEigenVector()");
			that.print("[DEBUG-5]Before -- That Vector","StripEigenVector()");
		}
		// Each side is unified with its own factors, because their count weights come from
		// different areas.
		StripEigenVector<T> uThis = (StripEigenVector<T>)this.getUnifiedEigen(factorsThis);
		StripEigenVector<T> uThat = (StripEigenVector<T>)that.getUnifiedEigen(factorsThat);
		if(_DEBUG_4){
			uThis.print("[DEBUG-4]After --- This Vector","StripEigenVector()");
			uThat.print("[DEBUG-4]After --- That Vector","StripEigenVector()");
		}
		
		//比较
		double[] thresholds = new double[]{
		tresholds[0].treshold(uThis, uThat, 0, 0.99999999),0.99999999
		,tresholds[2].treshold(uThis, uThat, 2, 0.99999999),0.99999999
		};
		// The thresholds array holds one limit per slot: the computed count and gradient limits,
		// and 0.99999999 for the average and inner slots.
		if(_DEBUG_5)
		{
			AreaImpl<T> aThis = (AreaImpl<T>)this.getOwner();
			AreaImpl<T> aThat = (AreaImpl<T>)that.getOwner();
			// The extra dump runs only for a pair where one area holds point (163, 316) and the
			// other holds (163, 315) or (162, 316).
			if((aThis.hasPoint(163, 316)&&(aThat.hasPoint(163, 315)||aThat.hasPoint(162, 316)))
				||(aThat.hasPoint(163, 316)&&(aThis.hasPoint(163, 315)||aThis.hasPoint(162, 316)))
			){
				aThis.print("AREA_1","StripEigenVector()");
				aThat.print("AREA_2","StripEigenVector()");
				this.print("OSEV_1","StripEigenVector()");
				that.print("OSEV_2","StripEigenVector()");
				uThis.print("USEV_1","StripEigenVector()");
				uThat.print("USEV_2","StripEigenVector()");
				print(thresholds);
				System.out.println("TresholdL = "+AiGlobalGrid.EDGE_GRIDENT_THRESHOLD[level]+"/"+AiGlobalGrid.EDGE_GRADIENT_DELTA[level]+"="+(1.0*AiGlobalGrid.EDGE_GRIDENT_THRESHOLD[level]/AiGlobalGrid.EDGE_GRADIENT_DELTA[level]));
				System.out.println("TresholdH = "+AiGlobalGrid.NODE_GRIDENT_THRESHOLD[level]+"/"+AiGlobalGrid.EDGE_GRADIENT_DELTA[level]+"="+(1.0*AiGlobalGrid.NODE_GRIDENT_THRESHOLD[level]/AiGlobalGrid.EDGE_GRADIENT_DELTA[level]));
			}
		}
		
		// Passed as false, so distanceStairs runs with its disabled option off.
		boolean disabled = false;
		//确定层次
		result = uThis.distanceStairs(uThat, thresholds, disabled);
		// A far verdict from distanceStairs is returned as is; any lower value is discarded and
		// replaced by the weighted sum, so the stairs act only as a gate.
		if(result<_DISTANCE_FARAWAY){
			//未判定为无限远时计算
			result = uThis.distanceSum(uThat);
		}

		if(_DEBUG_5)System.out.println("[DEBUG-5]Customer Distance in StripEigenVector() : "+result);
		
		return result;
	}
	
	private double distanceAverage(StripEigenVector<T> ev, int level) {
		//平均值距离值
		double threshold = AiGlobalGrid.EDGE_GREY_DELTA[level];
		// The average distance is aligned using EDGE_GREY_DELTA at the given level, and the same
		// value then divides the result.
		double result = distanceAt_AlignNear(ev,_EIGEN_AVERAGE,threshold,false);
		result /= threshold;
		return result;
	}
	
	private double distanceSize(StripEigenVector<T> ev, int level) {
		//尺寸距离值
		double result = _APPROACH_DISTANCE;
		double threshold = AiGlobalGrid.EDGE_MAXSIZE_RATIO[level];
		// Each side's size limit is its area's node count divided by the ratio: a 200-node area
		// with a ratio of 4 gives 50.
		double thisThreshold = ((AreaImpl<T>)this.getOwner()).getEigenVector().getd(_EIGEN_COUNT)/threshold;
		double thatThreshold = ((AreaImpl<T>)ev.getOwner()).getEigenVector().getd(_EIGEN_COUNT)/threshold;
		result = distanceAt_AlignAbove(ev,_EIGEN_COUNT,thisThreshold,thatThreshold,0.99999999);
		result /= threshold;
		
		return result;
	}
	
	private double distanceGradient(StripEigenVector<T> ev, int level) {
		//梯度距离值
		double result = _APPROACH_DISTANCE;
		double thresholdG = AiGlobalGrid.NODE_GRIDENT_THRESHOLD[level];
		double thresholdD = AiGlobalGrid.EDGE_GRADIENT_DELTA[level];
		
		// The gradient distance is first checked against the node gradient threshold. If that is
		// not far, the result is replaced by the far-aligned distance using the edge delta. Either
		// way it is then divided by the edge delta, so a far value is scaled too.
		result = distanceAt_AlignUnder(ev,_EIGEN_GRADIENT,thresholdG,0.99999999);
		if(result<_DISTANCE_FARAWAY){
			result = distanceAt_AlignFar(ev,_EIGEN_GRADIENT,thresholdD,true);
		}
		result /= thresholdD;
		
		return result;
	}

	/**
	 * 暂时不使用
	 * @param ev
	 * @param level
	 * @return
	 */
	private double distanceInnerNode(StripEigenVector<T> ev, int level) {
		//内部节点距离值
		double result = distanceAt(ev,_EIGEN_INNER);;
		// The inner-node distance is scaled by the area structure delta at the given level.
		result /= AiGlobalGrid.AREA_STRUCTURE_DIRECT_DELTA[level];
		
		return result;
	}

	@Override
	protected EigenVector mergeCustomerize(EigenVector ev) {
		return this.mergeCustomerize((StripEigenVector<T>)ev);
	}
	
	private  StripEigenVector<T> mergeCustomerize(StripEigenVector<T> ev) {
		// This vector is changed in place and returned.
		this.mergeSumarize(ev);
		return this;
	}

	protected void print(double[] array) {
		// Prints the per-slot thresholds through FormatUtils for the debug dump.
		FormatUtils.print(array);
	}
}
