package ai.calc.grow;

import ai.graph.Area;
import ai.graph.Node;
import ai.graph.Tuple;
import ai.grid.handler.IMergeHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Marching squares over the smoothed values of an area.
 * A segment is a Tuple of the threshold and x1, y1, x2, y2 in half cells (x: column, y: row).
 */
public class ContourCalc {
	// corners tl=8, tr=4, br=2, bl=1; edges top=0, right=1, bottom=2, left=3; pairs of edges per case
	private static final int[][] _SEGMENTS = {
		{}, {3, 2}, {2, 1}, {3, 1}, {0, 1}, {3, 0, 2, 1}, {0, 2}, {3, 0},
		{3, 0}, {0, 2}, {0, 1, 3, 2}, {0, 1}, {3, 1}, {2, 1}, {3, 2}, {}
	};
	private static final int[][] _EDGE_POINTS = {{1, 0}, {2, 1}, {1, 2}, {0, 1}};
	
	private int contourNumber = 0;
	
	public ContourCalc() {
	}
	
	/**
	 * @return at most maxCount segments of the contours at the thresholds; only squares whose 4 corners lie in the area count
	 */
	public <T> Set<Tuple<Integer>> getContours(Area<T> area, int[] thresholds, int noiseKernel, int maxCount) {
		Set<Tuple<Integer>> result = new HashSet<Tuple<Integer>>();
		contourNumber = 0;
		List<Node<T>> nodes = area.getChilds();
		if (nodes == null || nodes.isEmpty()) {
			return result;
		}
		IMergeHandler<T> handler = nodes.get(0).getmHander();
		Map<Long, Double> values = new HashMap<Long, Double>();
		for (Node<T> node : nodes) {
			values.put(key(node.getData().getRow(), node.getData().getCol()), handler.getanEigenValue(node.getData()));
		}
		Map<Long, Double> smooth = new HashMap<Long, Double>();
		int r0 = noiseKernel / 2;
		for (Node<T> node : nodes) {
			int row = node.getData().getRow(), col = node.getData().getCol();
			double sum = 0;
			int count = 0;
			for (int i = row - r0; i < row - r0 + noiseKernel; i++) {
				for (int j = col - r0; j < col - r0 + noiseKernel; j++) {
					Double v = values.get(key(i, j));
					if (v != null) {
						sum += v;
						count++;
					}
				}
			}
			smooth.put(key(row, col), sum / count);
		}
		for (int threshold : thresholds) {
			for (Node<T> node : nodes) {
				int row = node.getData().getRow(), col = node.getData().getCol();
				Double tl = smooth.get(key(row, col)), tr = smooth.get(key(row, col + 1));
				Double br = smooth.get(key(row + 1, col + 1)), bl = smooth.get(key(row + 1, col));
				if (tr == null || br == null || bl == null) {
					continue;
				}
				int index = (tl >= threshold ? 8 : 0) + (tr >= threshold ? 4 : 0) + (br >= threshold ? 2 : 0) + (bl >= threshold ? 1 : 0);
				int[] edges = _SEGMENTS[index];
				for (int k = 0; k < edges.length; k += 2) {
					contourNumber++;
					if (result.size() < maxCount) {
						int[] p1 = _EDGE_POINTS[edges[k]], p2 = _EDGE_POINTS[edges[k + 1]];
						result.add(new Tuple<Integer>(threshold, 2 * col + p1[0], 2 * row + p1[1], 2 * col + p2[0], 2 * row + p2[1]));
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * @return the length-weighted mean direction of the segments, in (-pi/2, pi/2]; 0 without segments
	 */
	public double mainDirection(Set<Tuple<Integer>> contours) {
		double sin = 0, cos = 0;
		for (Tuple<Integer> contour : contours) {
			int[] v = contour.getValues();
			double dx = v[2] - v[0], dy = v[3] - v[1];
			double length = Math.hypot(dx, dy), angle = Math.atan2(dy, dx);
			sin += length * Math.sin(2 * angle);
			cos += length * Math.cos(2 * angle);
		}
		return (sin == 0 && cos == 0) ? 0 : Math.atan2(sin, cos) / 2;
	}
	
	/**
	 * @return the segments found by the last call of getContours
	 */
	public int getContourNumber() {
		return contourNumber;
	}
	
	private static long key(int row, int col) {
		return ((long) row << 32) ^ (col & 0xffffffffL);
	}
}
