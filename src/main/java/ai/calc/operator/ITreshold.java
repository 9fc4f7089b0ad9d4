package ai.calc.operator;

import ai.sylarex.EigenVector;

/**
 * The limit of the difference at one index of two eigen vectors, above which they are cut apart.
 */
public interface ITreshold {
	
	double treshold(EigenVector eThis, EigenVector eThat, int index, double defaultV);
}
