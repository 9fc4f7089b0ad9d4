package ai.sylarex;

import ai.calc.operator.Factors;

import java.util.Arrays;

/**
 * An eigen vector: the features of a node, strip or area, compared by distance.
 * Index 0 holds the count in every subclass.
 */
public abstract class EigenVector implements Cloneable {
	//无差异，即0
	protected static final double _DISTANCE_NEARBY = 0;
	//最大距离，表示无法匹配
	protected static final double _DISTANCE_FARAWAY = 1023.99998976;
	
	private double[] values = new double[0];
	
	public EigenVector() {
	}
	
	protected void init(int depth) {
		values = new double[depth];
	}
	
	public int size() {
		return values.length;
	}
	
	public EigenVector set(int index, double value) {
		values[index] = value;
		return this;
	}
	
	public double getd(int index) {
		return values[index];
	}
	
	protected EigenVector _plus(int index, double value) {
		values[index] += value;
		return this;
	}
	
	public double distance(EigenVector other, int level) {
		if (other == null) {
			return _DISTANCE_FARAWAY;
		}
		if (other == this) {
			return _DISTANCE_NEARBY;
		}
		return distanceCustomerize(other, level);
	}
	
	/**
	 * merges the other vector into this one
	 */
	public EigenVector merge(EigenVector other) {
		if (other != null && other != this) {
			mergeCustomerize(other);
		}
		return this;
	}
	
	/**
	 * @return a new vector of the same class, each value weighted by its factor (0 without a factor)
	 */
	public EigenVector getUnifiedEigen(Factors factors) {
		try {
			EigenVector result = (EigenVector) super.clone();
			result.values = new double[values.length];
			for (int i = 0; i < values.length && i < factors.size(); i++) {
				result.values[i] = values[i] * factors.get(i);
			}
			return result;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
	
	protected abstract double distanceCustomerize(EigenVector other, int level);
	
	protected abstract EigenVector mergeCustomerize(EigenVector other);
	
	/** sum of the absolute differences */
	protected double distanceSum(EigenVector other) {
		double result = 0;
		for (int i = 0; i < Math.min(size(), other.size()); i++) {
			result += Math.abs(values[i] - other.values[i]);
		}
		return result;
	}
	
	protected double distanceEuclidean(EigenVector other) {
		double result = 0;
		for (int i = 0; i < Math.min(size(), other.size()); i++) {
			result += (values[i] - other.values[i]) * (values[i] - other.values[i]);
		}
		return Math.sqrt(result);
	}
	
	/**
	 * @return faraway if a difference passes its threshold, else nearby
	 */
	protected double distanceStairs(EigenVector other, double[] thresholds, boolean disabled) {
		if (!disabled) {
			for (int i = 0; i < Math.min(size(), other.size()) && i < thresholds.length; i++) {
				if (distanceAt(other, i) > thresholds[i]) {
					return _DISTANCE_FARAWAY;
				}
			}
		}
		return _DISTANCE_NEARBY;
	}
	
	protected double distanceAt(EigenVector other, int index) {
		return Math.abs(values[index] - other.values[index]);
	}
	
	/** difference of the values raised to the threshold */
	protected double distanceAt_AlignBottom(EigenVector other, int index, double threshold, boolean flag) {
		return Math.abs(Math.max(values[index], threshold) - Math.max(other.values[index], threshold));
	}
	
	/** no difference within the threshold */
	protected double distanceAt_AlignNear(EigenVector other, int index, double threshold, boolean flag) {
		double result = distanceAt(other, index);
		return result < threshold ? _DISTANCE_NEARBY : result;
	}
	
	/** faraway beyond the threshold */
	protected double distanceAt_AlignFar(EigenVector other, int index, double threshold, boolean flag) {
		double result = distanceAt(other, index);
		return result > threshold ? _DISTANCE_FARAWAY : result;
	}
	
	/** faraway when only one of the values is under the threshold */
	protected double distanceAt_AlignUnder(EigenVector other, int index, double threshold, double defaultV) {
		boolean thisUnder = values[index] < threshold, thatUnder = other.values[index] < threshold;
		return thisUnder != thatUnder ? _DISTANCE_FARAWAY : distanceAt(other, index);
	}
	
	/** no difference when both values are above their thresholds */
	protected double distanceAt_AlignAbove(EigenVector other, int index, double thisThreshold, double thatThreshold, double defaultV) {
		return values[index] >= thisThreshold && other.values[index] >= thatThreshold ? _DISTANCE_NEARBY : distanceAt(other, index);
	}
	
	/** sums the values */
	protected EigenVector mergeSumarize(EigenVector other) {
		for (int i = 0; i < Math.min(size(), other.size()); i++) {
			values[i] += other.values[i];
		}
		return this;
	}
	
	/** sums the counts (index 0), the other values become count-weighted means */
	protected EigenVector mergeAverage(EigenVector other) {
		double c1 = values[0], c2 = other.values[0];
		for (int i = 1; i < Math.min(size(), other.size()); i++) {
			values[i] = (values[i] * c1 + other.values[i] * c2) / (c1 + c2);
		}
		values[0] = c1 + c2;
		return this;
	}
	
	public void print(String title, String method) {
		System.out.println("[" + getClass().getSimpleName() + "]" + title + "@" + method + " : " + Arrays.toString(values));
	}
}
