/*
 * Compares the values that two eigen vectors hold at one index against a low and a high threshold,
 * using the under and above checks inherited from BaseTresholds. It returns the larger of the two
 * results, or the given default when the index lies outside the length reported by _len for the
 * pair.
 */
package ai.calc.treshold;

import ai.calc.operator.BaseTresholds;
import ai.calc.operator.ITreshold;
import ai.sylarex.EigenVector;
import ai.grid.AiGlobalGrid;

/**
 * Treshold Tree-cutting Calculator
 * will cut tree from gradient side
 * a : u
 * 0 : ^ (either)
 * 
 * v : 0
 * 0 : u or v
 *  
 * ^ : u+
 * 0 : v (either)
 */
public class GradientTreshold extends BaseTresholds implements ITreshold {

	/**
	 * Debug flags set once from the global grid debug level, each flag n being on when the level
	 * is at least n, so level 3 enables _DEBUG_1 to _DEBUG_3.
	 */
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
	
	private double MinTreshold = -1;
	private double MaxTreshold = Integer.MAX_VALUE;
	public GradientTreshold(double tresholdL, double tresholdH) {
		this.MinTreshold = tresholdL;
		this.MaxTreshold = tresholdH;
	}

	@Override
	public double treshold(EigenVector eThis, EigenVector eThat, int index,
			double defaultV) {
		double result = defaultV;
		int len = _len(eThis, eThat);
		// Only indices below the common length are checked; any other index returns defaultV
		// unchanged.
		if (index < len) { // 在范围内
			double thisValue = eThis.getd(index);
			double thatValue = eThat.getd(index);
			
			double resultU = thresholdAt_Under(thisValue, thatValue, this.MinTreshold, defaultV);
			double resultA = thresholdAt_Above(thisValue, thatValue, this.MaxTreshold, defaultV);
			// Keeps the larger result, so resultU 0.2 and resultA 0.7 give 0.7; on a tie resultU
			// is returned, which has the same value.
			result = resultU < resultA?resultA:resultU;
		}
		return result;
	}
}
