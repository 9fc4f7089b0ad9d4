/*
 * For one noise area, chooses the area it should join and records the pair in the shared
 * CENTER_RELATION map, which is keyed by the chosen centre and holds a list of its noise areas.
 * Candidates are the noise area's neighbours still present in AREA_LIST, and
 * MergeSparses.lookupCandidate chooses among them using LEVEL, TRESHOLD and APPROACH. Nothing is
 * merged here; ClusterMapper consumes such entries.
 */
package ai.grid.mr.mapper;

import ai.calc.grid.MergeSparses;
import ai.graph.Area;
import ai.grid.impl.AreaImpl;
import ai.mr.IMapper;
import ai.mr.mapper.BaseMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SparseMapper<T> extends BaseMapper implements IMapper {

	public SparseMapper() {
		super();
	}

	
	public List<?> myMapping() {

		List<?> result = new ArrayList<Object>();
		Area<T> noise = (Area<T>) this.getParameters().get("AREA");
		List<Area<T>> areaList = (List<Area<T>>) this.getParameters().get(
				"AREA_LIST");
		int level = (int) this.getParameters().get("LEVEL");
		double threshold = (double) this.getParameters().get("TRESHOLD");
		int approach = (int) this.getParameters().get("APPROACH");
		MergeSparses<T> mergeSparse = (MergeSparses<T>) this.getParameters()
				.get("MERGE_SPARSE");
		ConcurrentHashMap<Area<T>, List<Area<T>>> a_map = (ConcurrentHashMap<Area<T>, List<Area<T>>>) this
				.getParameters().get("CENTER_RELATION");

		// only neighbors that are still in the area list are candidates
		Set<Area<T>> neighbors = new HashSet<Area<T>>(((AreaImpl<T>) noise)
				.getNeighbors().keySet());
		neighbors.retainAll(new HashSet<Area<T>>(areaList));

		double distanceMin = threshold;
		Area<T> c_area = mergeSparse.lookupCandidate(noise, neighbors, level,
				distanceMin, approach);

		// A null candidate leaves the map untouched.
		if (c_area != null) {
			List<Area<T>> g_noise = null;
			if (a_map.containsKey(c_area)) {
				g_noise = a_map.get(c_area);
				g_noise.add(noise);
			} else {
				// sparse -> sparse or sparse ->
				// dense
				g_noise = Collections
						.synchronizedList(new ArrayList<Area<T>>());
				// If another mapper stores a list for this centre first, putIfAbsent returns that
				// list and the noise area is added to it, so no entry is lost.
				List<Area<T>> g_prev = a_map.putIfAbsent(c_area, g_noise);
				if (g_prev != null) {
					g_noise = g_prev; // another mapper put the list first
				}
				g_noise.add(noise);
			}
		}

		return result;
	}

}
