package ai.calc.treshold;

import ai.calc.operator.BaseTresholds;
import ai.calc.operator.ITreshold;
import ai.sylarex.EigenVector;
import ai.grid.AiGlobalGrid;

/**
 * Treshold Tree-cutting Calculator
 * will cut tree from split point, with blur on both sides.
 * a : u
 * 0 : - (both)
 * 
 * v : 0
 * 0 : - (both)
 *  
 * ^ : u+
 * 0 : -v (only '-v')
 * 
 * Or use gradient tree cutting if '0' should be on either side
 */
public class RatioTreshold extends BaseTresholds implements ITreshold {
	
	private static boolean _DEBUG_1 = false;
	private static boolean _DEBUG_2 = false;
	private static boolean _DEBUG_3 = false, _DEBUG_4 = false, _DEBUG_5 = false;
	static { /// debug levels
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
	};

	private double ComTreshold = 0;

	public RatioTreshold(double treshold) {
		ComTreshold = treshold;
	}
	
	/**
	 * 根据设置的 Treshold 进行过滤<p>
	 */
	@Override
	public double treshold(EigenVector eThis, EigenVector eThat, int index, double defaultV) {
		double result = defaultV;
		int len = _len(eThis, eThat);
		if (index < len) { // 在范围内
			double thisValue = eThis.getd(index);
			double thatValue = eThat.getd(index);
			
			if (_equals(thisValue, 1) || _equals(thatValue, 1)) {
				// nearby, nothing for this
				result = BaseTresholds._TRESHOLD_NEARBY;
			} else {
				result = thresholdAt_Above(thisValue, thatValue, this.ComTreshold, defaultV);
			}
		}
		return result;
	}

	/**
	 * 根据设置的 Treshold 进行过滤<p>
	 * with separate tresholds for eThis and eThat
	 */
	public double treshold(EigenVector eThis, EigenVector eThat, int index, double tresholdThis, double tresholdThat, double defaultV) {
		double result = defaultV;
		int len = _len(eThis, eThat);
		if (index < len) { // 在范围内
			double thisValue = eThis.getd(index);
			double thatValue = eThat.getd(index);
			
			result = thresholdAt_Above(thisValue, thatValue, tresholdThis, tresholdThat, defaultV);
		}
		return result;
	}
}
