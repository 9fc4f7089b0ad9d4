/*
 * Folds one centre area's group of noise areas into it. ENTRY pairs the centre with its noise
 * list, and the centre merges them using the APPROACH setting. Each noise area is then marked -1
 * and removed from AREA_LIST, and the centre is reset to 0 and appended to RESULT.
 */
package ai.grid.mr.mapper;

import ai.graph.Area;
import ai.mr.IMapper;
import ai.mr.mapper.BaseMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClusterMapper<T> extends BaseMapper implements IMapper {

	public ClusterMapper() {
		super();
	}

	
	public List<?> myMapping() {

		List<?> result = new ArrayList<Object>();
		List<Area<T>> resultList = (List<Area<T>>) this.getParameters().get(
				"RESULT");
		List<Area<T>> sparseList = (List<Area<T>>) this.getParameters().get(
				"AREA_LIST");
		Map.Entry<Area<T>, List<Area<T>>> entry = (Map.Entry<Area<T>, List<Area<T>>>) this
				.getParameters().get("ENTRY");
		int _APPROACH_NEIGHBOR = (int) this.getParameters().get("APPROACH");

		Area<T> c_area = entry.getKey();
		List<Area<T>> g_noise = entry.getValue();
		c_area.mergeArea(g_noise, _APPROACH_NEIGHBOR);
		// remove from sparse point list
		for (Area<T> noise : g_noise) {
			noise.setVisited(-1);
			sparseList.remove(noise);
		}
		c_area.setVisited(0);
		resultList.add(c_area);

		return result;
	}

}
