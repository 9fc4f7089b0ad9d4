/*
 * Builds and compares composite feature tensors for grid areas. Fixed slot _TENSOR_EIGEN holds the
 * area's AreaEigenVector, and dynamic slot _TENSOR_STRIPS holds its StripEigenTensor. Comparing
 * two areas first takes a border distance from the strip vectors each area keeps for the other. A
 * border distance above 0.99999999 makes the pair report _DISTANCE_FARAWAY. Otherwise the
 * area-vector distance is averaged with the border distance.
 */
package ai.sylarex.grid;

import ai.graph.Area;
import ai.grid.AiGlobalGrid;
import ai.grid.handler.IMergeHandler;
import ai.grid.impl.AreaImpl;
import ai.tensor.EigenTensor;
import ai.tensor.ITensor;

/**
 * 描述特征组(区)所包含的张量(集合)
 * 
 * 张量包括以下特征:
 *   数组0 - 边界集张量(StripsTensor);
 *   (动态张量)
 *   数组n - ...
 *
 * @param <T>
 */
public class AreaEigenTensor<T> extends EigenTensor {

	private static boolean _DEBUG_1 = false;
	private static boolean _DEBUG_2 = false;
	
	static {
		// The flags are cumulative: a global level of 2 turns on both flags, and level 1 turns on
		// only the first.
		if (AiGlobalGrid._DEBUG_LEVEL >= 2)
			_DEBUG_2 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 1)
			_DEBUG_1 = true;
	}

	/** 计算特征集张量时层次法的深度 */
	protected static final int _APPROACH_TENSOR_DEPTH = 4;
	/**
	 * Indices into the fixed slots, filled with set/get.
	 */
	protected static final int _TENSOR_COUNT = 0;
	protected static final int _TENSOR_EIGEN = 1;
	protected static final int _TENSOR_EDGE = 2;
	
	/** 计算特征动态张量时层次法的深度 */
	protected static final int _APPROACH_DYNAMIC_TENSOR_DEPTH = 1;
	/**
	 * Index into the dynamic slots, used with setD/getD, so it shares the value 0 with
	 * _TENSOR_COUNT without clashing.
	 */
	protected static final int _TENSOR_STRIPS	= 0;
	/***************************************************************************************************
	 * 层次法计算参数
	 ***************************************************************************************************/
	//距离设定
	private static int    _APPROACH_DISTANCE	  = 10;
	//最大距离，表示无法匹配
	private static double _DISTANCE_FARAWAY		  = 1023.99998976;
	//无差异，即0
	private static double _DISTANCE_NEARBY		  = (double) 0;
	
	/**
	 * Set only by the area constructor; the empty tensor leaves it null.
	 */
	private IMergeHandler<T> mHandler = null;
	
	/**
	 * 创建空的特征集张量，一般用于求距离
	 */
	public AreaEigenTensor() {
		// Nothing is stored in the slots here, so this tensor serves only as a blank value.
		init(_APPROACH_TENSOR_DEPTH, _APPROACH_DYNAMIC_TENSOR_DEPTH);
	}
	
	/**
	 * 根据AreaImpl的内容创建特征集张量
	 * @param area
	 * @param handler
	 */
	public AreaEigenTensor(Area<T> area, IMergeHandler<T> handler) {
		// The area is cast to AreaImpl to read its eigen vector and strip tensor, so any other
		// Area implementation throws ClassCastException.
		mHandler = handler;
		init(_APPROACH_TENSOR_DEPTH, _APPROACH_DYNAMIC_TENSOR_DEPTH);
		set(_TENSOR_EIGEN,((AreaImpl<T>)area).getEigenVector());
		setD(_TENSOR_STRIPS,((AreaImpl<T>)area).getStripsTensor());
	}

	@Override
	public double distanceCustomerize(
			ITensor other, int level) {
		// A tensor of another class throws ClassCastException here.
		return this.distanceCustomerize((AreaEigenTensor<T>)other, level);
	}
	
	private double distanceCustomerize(AreaEigenTensor<T> oat, int level) {
		//返回值
		double result 	= _APPROACH_DISTANCE;
		
		//特征集特征距离
		AreaEigenVector<T> aev = (AreaEigenVector<T>)this.get(_TENSOR_EIGEN);
		AreaEigenVector<T> oev = (AreaEigenVector<T>)oat.get(_TENSOR_EIGEN);
		//边接触边界距离
		double dis_borders = distanceBorder(oat,level);
		// The default border distance, used when either side lacks a strip vector for the other,
		// is above this bound, so such pairs count as unable to match.
		if(dis_borders>0.99999999) {
			result = _DISTANCE_FARAWAY;
		}else {
			result = aev.distance(oev, level);
			// Example: area distance 0.4 and border 0.2 give (0.4 + 0.2) / 2 = 0.3; an area
			// distance of exactly 0 stays 0 whatever the border.
			if(result!=_DISTANCE_NEARBY) {
				
				result += dis_borders;
				
				result /= 2;
			}
		}
		
		return result;
	}
	
	/**
	 * Each area's strip tensor is looked up with the other area's tensor as key, so both areas
	 * must have registered strips for each other.
	 */
	public double distanceBorder(AreaEigenTensor<T> oat, int level) {
		//返回值
		double result 	= 255.99999744;
		
		StripEigenTensor<T> asv = (StripEigenTensor<T>)this.getD(_TENSOR_STRIPS);
		StripEigenTensor<T> osv = (StripEigenTensor<T>)oat.getD(_TENSOR_STRIPS);
		
		StripEigenVector<T> sev1=(StripEigenVector<T>)asv.get(oat);
		StripEigenVector<T> sev2=(StripEigenVector<T>)osv.get(this);
		// If either lookup is empty, the high default is returned.
		if(sev1!=null && sev2!=null) {
			result = sev1.distance(sev2, level);
		}
		
		return result;
	}

}
