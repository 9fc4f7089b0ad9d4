/*
 * Keyed container for an area's strip vectors, which AreaEigenTensor looks up with the other
 * area's tensor as the key. Its own distance ignores both its contents and the level, and always
 * returns the fixed value 10.
 */
package ai.sylarex.grid;

import ai.graph.Area;
import ai.grid.AiGlobalGrid;
import ai.tensor.ITensor;
import ai.tensor.MapTensor;

public class StripEigenTensor<T> extends MapTensor {

	private static boolean _DEBUG_1 = false;
	private static boolean _DEBUG_2 = false;
	
	static {
		if (AiGlobalGrid._DEBUG_LEVEL >= 2)
			_DEBUG_2 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 1)
			_DEBUG_1 = true;
	}

	/** 计算特征集张量时层次法的深度 */
	protected static int _APPROACH_TENSOR_DEPTH	= 2;
	protected static final int _TENSOR_COUNT	= 0;
	/**
	 * Shares the value 0 with _TENSOR_COUNT.
	 */
	protected static final int _TENSOR_STRIPS	= 0;
	/***************************************************************************************************
	 * 层次法计算参数
	 ***************************************************************************************************/
	//距离设定
	private static int     _APPROACH_DISTANCE	  = 10;

	//父级区
	protected Area<T> owner = null;
	
	public StripEigenTensor(Area<T> area) {
		// Only the owning area is recorded; strip vectors are added through the map operations of
		// the parent class.
		owner = area;
	}

	@Override
	public double distanceCustomerize(
			ITensor other, int level) {
		return this.distanceCustomerize((StripEigenTensor<T>)(Object)other, level);
	}
	
	/**
	 * Neither ost nor level is read, so every pair of strip tensors gets the same distance.
	 */
	private double distanceCustomerize(StripEigenTensor<T> ost, int level) {
		//返回值
		double result 	= _APPROACH_DISTANCE;
		
		return result;
	}
	

}
