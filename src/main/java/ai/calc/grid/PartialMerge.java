/*
 * Folds later areas of a list into earlier ones whenever canMergeInside approves the pair.
 * MergeInsideAreas walks the list in order, skips areas already recorded in the shared delAreas
 * list and hands each remaining area, with the tail after it, to mergeAreas. mergeAreas merges
 * every approved later area into the running result and records both in delAreas. Because
 * canMergeInside returns false, each area is passed through unchanged.
 */
package ai.calc.grid;

import ai.graph.Area;

import java.util.ArrayList;
import java.util.List;

public class PartialMerge {

	private static final int _APPROACH_NEIGHBOR = 1;


	public List<Area<Integer>> MergeInsideAreas(List<Area<Integer>> finalAreas) {
		List<Area<Integer>> completeAreas = new ArrayList<Area<Integer>>();
		List<Area<Integer>> delAreas = new ArrayList<Area<Integer>>();

		int len = finalAreas.size();
		for (int k = 0; k < len; k++) {
			Area<Integer> area = finalAreas.get(k);

			// skip areas already merged into an earlier one
			if (delAreas.contains(area)) {
				continue ;
			}

			// subList is a view of the elements after k, so each pair is checked only once and in
			// one direction.
			Area<Integer> rsArea = mergeAreas(area, finalAreas.subList(k + 1, len), delAreas);
			completeAreas.add(rsArea);
		}

		return completeAreas;
	}

	public Area<Integer> mergeAreas(Area<Integer> area, List<Area<Integer>> areas, List<Area<Integer>> delareas) {
		int len = areas.size();
		for (int k = 0; k < len; k++) {
			Area<Integer> barea = areas.get(k);

			if (canMergeInside(area, barea)) {
				delareas.add(area);
				delareas.add(barea);

				// area becomes whatever mergeArea returns, so the remaining candidates are tested
				// against the merged result.
				area = mergeArea(area, barea);
			}
		}

		return area;
	}

	public Area<Integer> mergeArea(Area<Integer> area, Area<Integer> other) {
		
		return area.mergeArea(other, _APPROACH_NEIGHBOR);
	}
	
	public boolean canMergeInside(Area<Integer> area, Area<Integer> other) {
		// no inside-merge rule is implemented, so nothing is merged
		boolean contains = false;
		
		return contains;
	}
}
