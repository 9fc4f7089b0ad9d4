/*
 * Turns the cell passed as GRID into its list of areas and stores that list back on the cell. Pure
 * cells use pureAreaList and the others use toAreaList; the returned list is always empty.
 */
package ai.grid.mr.mapper;

import ai.graph.Area;
import ai.grid.AiGlobalGrid;
import ai.grid.Cell;
import ai.mr.IMapper;
import ai.mr.mapper.BaseMapper;

import java.util.ArrayList;
import java.util.List;

public class GridMapper<T> extends BaseMapper implements IMapper {

	private static boolean _DEBUG_1 = false;
	private static boolean _DEBUG_2 = false;
	private static boolean _DEBUG_3 = false;
	private static boolean _DEBUG_4 = false;

	static {
		// Flags are cumulative: level 3 sets _DEBUG_3, _DEBUG_2 and _DEBUG_1.
		if (AiGlobalGrid._DEBUG_LEVEL >= 4)
			_DEBUG_4 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 3)
			_DEBUG_3 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 2)
			_DEBUG_2 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 1)
			_DEBUG_1 = true;
	}

	public GridMapper() {
		super();
	}

	public List<?> myMapping() {
		List<?> result = new ArrayList<Object>();
		Cell<T> grid = (Cell<T>) this.getParameters().get("GRID");
		List<Area<T>> arealist;
		if (grid.isPure()) {
			arealist = grid.pureAreaList();
		} else {
			arealist = grid.toAreaList();
		}
		if (_DEBUG_3)
			System.out.println("[DEBUG-3] Areas in grid Size:" + arealist.size());
		// A cell with no areas gets null rather than an empty list.
		if (arealist.size() >= 1) {
			grid.setAreas(arealist);
		} else {
			grid.setAreas(null);
		}
		return result;
	}

}
