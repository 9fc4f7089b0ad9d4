package ai.calc.operator;

/**
 * Weights that unify the components of an eigen vector (1.0 = one tolerance unit).
 */
public class Factors {
	private final double[] factors;
	
	public Factors(double[] factors) {
		this.factors = factors.clone();
	}
	
	public double get(int index) {
		return factors[index];
	}
	
	public int size() {
		return factors.length;
	}
}
