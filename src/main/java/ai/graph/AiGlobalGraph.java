/*
 * Per-level tolerance tables, one entry for each turtles level 0..15, filled once when the
 * interface initializes, plus the contour thresholds and noise kernel. levels computes each entry
 * from its level index, while levelsInt repeats one value.
 */
package ai.graph;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

/**
 * Global settings of the graph: per-level tolerances (index = turtles level, 0..15).
 * One tolerance unit ("delta") makes a distance of 1.0.
 */
public interface AiGlobalGraph {
	
	//--------------debugging levels-------------------------
	int[] _DEBUG_LEVELS = {0, 1, 2, 3, 4, 5};
	
	//--------------node tolerances--------------------------
	double[] NODE_GREY_DELTA = levels(l -> 40);
	int[] NODE_GRADIENT_DELTA = levelsInt(80);
	int[] NODE_GRIDENT_THRESHOLD = levelsInt(32);
	
	//--------------edge (strip) tolerances------------------
	int[] EDGE_GRIDENT_THRESHOLD = levelsInt(8);
	double[] EDGE_GREY_DELTA = levels(l -> 48);
	int[] EDGE_GRADIENT_DELTA = levelsInt(64);
	double[] EDGE_MAXSIZE_RATIO = levels(l -> 4);
	
	//--------------area tolerances--------------------------
	double[] AREA_GREY_DELTA = levels(l -> 48);
	/**
	 * Levels 0..3 stay at 4096 because 9^3 is 729; from level 4 the power wins, so 9^4 gives 6561.
	 */
	double[] AREA_MAX_SIZE = levels(l -> Math.max(4096, Math.pow(9, l)));
	double[] AREA_STRUCTURE_DIRECT_DELTA = levels(l -> Math.PI / 2);
	/**
	 * Level 0 gives 2 because 2^-1 is 0.5; level 2 also gives 2, level 3 gives 4 and level 15
	 * gives 16384.
	 */
	double[] AREA_MIN_SIZE = levels(l -> Math.max(2, Math.pow(2, l - 1)));
	double[] AREA_MIN_NARROW = levels(l -> 1.5);
	
	//--------------contours----------------------------------
	int[] AREA_CONTOUR_THRESHOLDS = {32, 64, 96, 128, 160, 192, 224};
	int AREA_CONTOUR_NOISE_KERNEL = 3;
	
	/**
	 * The function is called once per index, so a lambda can vary with the level; a constant
	 * lambda fills every level alike.
	 */
	private static double[] levels(IntToDoubleFunction f) {
		double[] result = new double[16];
		for (int l = 0; l < result.length; l++) {
			result[l] = f.applyAsDouble(l);
		}
		return result;
	}
	
	private static int[] levelsInt(int value) {
		int[] result = new int[16];
		Arrays.fill(result, value);
		return result;
	}
}
