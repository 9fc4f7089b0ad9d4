/*
 * Prints double arrays and matrices to standard output, one line per array or matrix row,
 * optionally after a title. A null matrix prints "null" under the title.
 */
package ai.utils.format;

import java.util.Arrays;

public class FormatUtils {

	public static void print(double[] array) {
		System.out.println(Arrays.toString(array));
	}

	public static void printArray(String title, double[] array) {
		System.out.println(title + " : " + Arrays.toString(array));
	}

	public static void printArray(String title, double[][] matrix) {
		System.out.println(title + " :");
		if (matrix == null) {
			System.out.println("null");
			return;
		}
		for (double[] row : matrix)
			System.out.println(Arrays.toString(row));
	}
}
