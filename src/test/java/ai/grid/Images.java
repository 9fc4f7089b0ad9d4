/*
 * Builds Integer pixel grids from a function of row and column, then runs them through
 * GridRecognizer with a greyscale merge handler to get the recognized areas. sizes turns those
 * areas into a sorted list of node counts, so tests can compare results without depending on the
 * order of the areas.
 */
package ai.grid;

import ai.graph.Area;
import ai.grid.handler.GreyscaleMergeHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Test helper: builds images and recognizes their regions as a caller of GridRecognizer does.
 */
public class Images {

	public static Integer[][] image(int rows, int cols, BiFunction<Integer, Integer, Integer> value) {
		Integer[][] result = new Integer[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				result[i][j] = value.apply(i, j);
			}
		}
		return result;
	}

	/**
	 * The three grids are passed as one array in the order image, gradient, mark.
	 */
	public static List<Area<Integer>> recognize(Integer[][] image, Integer[][] gradient, Integer[][] mark) {
		return new GridRecognizer<Integer>().recognizeImage(new Integer[][][] {image, gradient, mark}, new GreyscaleMergeHandler());
	}

	public static List<Area<Integer>> recognize(Integer[][] image) {
		// The column count is read from the first row, so the image needs at least one row, and
		// every row must be as long as the first.
		int rows = image.length, cols = image[0].length;
		return recognize(image, image(rows, cols, (i, j) -> 0), image(rows, cols, (i, j) -> 0));
	}

	public static List<Integer> sizes(List<Area<Integer>> areas) {
		List<Integer> result = new ArrayList<Integer>();
		for (Area<Integer> area : areas) {
			result.add(area.size());
		}
		// A null comparator sorts by natural order, so sizes come out ascending.
		result.sort(null);
		return result;
	}
}
