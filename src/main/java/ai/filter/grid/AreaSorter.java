package ai.filter.grid;

import ai.graph.Area;
import ai.grid.common.Rectangle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts and filters areas.
 * @param <T>
 */
public class AreaSorter<T> {
	public static final int FILTER_PHASE = 0;
	
	private static final int _APPROACH_POSITION = 3;
	private static final int _APPROACH_NEAREST = 5;
	
	public AreaSorter() {
	}
	
	/**
	 * @param approach 3: by position (top row, then left column); 5: nearest to the center first; else unsorted
	 */
	public List<Area<T>> sortAreas(List<Area<T>> areas, Area<T> center, int approach) {
		List<Area<T>> result = new ArrayList<Area<T>>(areas);
		if (approach == _APPROACH_POSITION) {
			result.sort(Comparator.comparingInt((Area<T> a) -> a.getExternalRectangle().getMinY())
					.thenComparingInt(a -> a.getExternalRectangle().getMinX()));
		} else if (approach == _APPROACH_NEAREST && center != null) {
			Rectangle c = center.getExternalRectangle();
			result.sort(Comparator.comparingDouble((Area<T> a) -> distance(a.getExternalRectangle(), c)));
		}
		return result;
	}
	
	/**
	 * @return the areas, largest first
	 */
	public List<Area<T>> sortAreasBySize(List<Area<T>> areas) {
		List<Area<T>> result = new ArrayList<Area<T>>(areas);
		result.sort(Comparator.comparingInt((Area<T> a) -> a.size()).reversed());
		return result;
	}
	
	public String assertSizeSummary(List<Area<T>> areas) {
		int nodes = 0;
		for (Area<T> area : areas) {
			nodes += area.size();
		}
		return areas.size() + " areas, " + nodes + " nodes";
	}
	
	/**
	 * @return true if the area is smaller than the minimal size or thinner than the minimal narrow of its level
	 */
	public boolean isNarrow(Area<T> area, double[] minSize, double[] minNarrow) {
		int level = area.getLevels();
		return area.size() < minSize[level] || area.getNarrow(false) < minNarrow[level];
	}
	
	// distance of the rectangles' centres
	private double distance(Rectangle r1, Rectangle r2) {
		return Math.hypot((r1.getMinX() + r1.getMaxX() - r2.getMinX() - r2.getMaxX()) / 2.0,
				(r1.getMinY() + r1.getMaxY() - r2.getMinY() - r2.getMaxY()) / 2.0);
	}
}
