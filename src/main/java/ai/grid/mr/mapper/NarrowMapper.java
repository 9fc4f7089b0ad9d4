/*
 * Tests the AREA parameter with the AREA_FILTER sorter against AiGlobalGrid.AREA_MIN_SIZE and
 * AREA_MIN_NARROW. A narrow area is added to SPARSE_LIST and NARROW_LIST, and slot 0 of RESULT is
 * set to true.
 */
package ai.grid.mr.mapper;

import ai.filter.grid.AreaSorter;
import ai.graph.Area;
import ai.grid.AiGlobalGrid;
import ai.mr.IMapper;
import ai.mr.mapper.BaseMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NarrowMapper<T> extends BaseMapper implements IMapper {

	public NarrowMapper() {
		super();
	}


	

	
	public List<?> myMapping() {
		List<?> result = new ArrayList<Object>();
		AreaSorter<Integer> afilter = (AreaSorter<Integer>) this
				.getParameters().get("AREA_FILTER");
		Set<Area<Integer>> narrowList = (Set<Area<Integer>>) this
				.getParameters().get("NARROW_LIST");
		List<Area<Integer>> sparses = (List<Area<Integer>>) this
				.getParameters().get("SPARSE_LIST");
		Area<Integer> area = (Area<Integer>) this.getParameters().get("AREA");
		List<Boolean> resultList=(List<Boolean>)this.getParameters().get("RESULT");;
		boolean isNarrow;
		isNarrow = afilter.isNarrow(area,  AiGlobalGrid.AREA_MIN_SIZE,
				AiGlobalGrid.AREA_MIN_NARROW);
		if (isNarrow) {
			sparses.add(area);
			narrowList.add(area);
			// RESULT must already hold an element at index 0, since set does not grow a list; a
			// non-narrow area leaves it unchanged.
			resultList.set(0, true);
		}
		return result;
	}

}
