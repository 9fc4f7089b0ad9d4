package ai.calc.operator;

import ai.sylarex.EigenVector;

/**
 * Helpers of the treshold calculators.
 */
public abstract class BaseTresholds {
	
	/** nearby: a limit that no difference reaches */
	public static final double _TRESHOLD_NEARBY = 1023.99998976;
	
	protected int _len(EigenVector eThis, EigenVector eThat) {
		if (eThis == null || eThat == null) {
			return 0;
		}
		return Math.min(eThis.size(), eThat.size());
	}
	
	protected boolean _equals(double value, double expected) {
		return Math.abs(value - expected) < 1e-8;
	}
	
	/**
	 * @return nearby when both values are under the treshold, else the default
	 */
	protected double thresholdAt_Under(double thisValue, double thatValue, double treshold, double defaultV) {
		return thisValue < treshold && thatValue < treshold ? _TRESHOLD_NEARBY : defaultV;
	}
	
	/**
	 * @return nearby when both values are above the treshold, else the default
	 */
	protected double thresholdAt_Above(double thisValue, double thatValue, double treshold, double defaultV) {
		return thresholdAt_Above(thisValue, thatValue, treshold, treshold, defaultV);
	}
	
	protected double thresholdAt_Above(double thisValue, double thatValue, double tresholdThis, double tresholdThat, double defaultV) {
		return thisValue > tresholdThis && thatValue > tresholdThat ? _TRESHOLD_NEARBY : defaultV;
	}
}
