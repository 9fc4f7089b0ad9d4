package ai.example;

import ai.graph.Area;
import ai.grid.GridRecognizer;
import ai.grid.common.BackgroundShading;
import ai.grid.common.Rectangle;
import ai.grid.handler.GreyscaleMergeHandler;

import java.util.List;

/**
 * Recognizes the regions of a small greyscale image (the left half grey 20, the right half grey 200),
 * then marks the English rows of a short text.
 */
public class Example extends GridRecognizer<Integer> {

	public static void main(String[] args) {
		int rows = 12, cols = 12;
		Integer[][] image = new Integer[rows][cols];
		Integer[][] gradient = new Integer[rows][cols];
		Integer[][] mark = new Integer[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				image[i][j] = j < cols / 2 ? 20 : 200;
				gradient[i][j] = 0;
				mark[i][j] = 0;
			}
		}
		List<Area<Integer>> areas = new Example().recognizeImage(new Integer[][][] {image, gradient, mark}, new GreyscaleMergeHandler());
		System.out.println("Areas: " + areas.size());
		for (Area<Integer> area : areas) {
			Rectangle r = area.getExternalRectangle();
			System.out.println("nodes " + area.size() + ", rows " + r.getMinY() + "-" + r.getMaxY() + ", cols " + r.getMinX() + "-" + r.getMaxX());
		}
		System.out.println(BackgroundShading.addBackgroundHtml("中文的一行<br>an English line<br>another one"));
	}
}
