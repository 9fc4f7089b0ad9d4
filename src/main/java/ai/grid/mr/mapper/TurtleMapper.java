/*
 * Runs one map step on a single Turtle taken from the mapper parameters. When S is 1 it first
 * merges lazy areas, and also noise areas when the sparse approach setting is 2. It then builds an
 * area list at scale Z and stores it on the turtle as its active areas. The returned list is
 * always empty, so callers must read the result back from the turtle after the container runs.
 */
package ai.grid.mr.mapper;

import ai.graph.Area;
import ai.grid.AiGlobalGrid;
import ai.grid.Turtle;
import ai.mr.IMapper;
import ai.mr.mapper.BaseMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TurtleMapper<T> extends BaseMapper implements IMapper {
	private static boolean _DEBUG_1 = false;
	private static boolean _DEBUG_2 = false;
	private static boolean _DEBUG_3 = false;
	private static boolean _DEBUG_4 = false;
	private static boolean _DEBUG_5 = false;
	private static final int _APPROACH_SPARSE;
	static {
		if (AiGlobalGrid._DEBUG_LEVEL >= 5) {
			_DEBUG_5 = true;
		}
		if (AiGlobalGrid._DEBUG_LEVEL >= 4) {
			_DEBUG_4 = true;
		}
		if (AiGlobalGrid._DEBUG_LEVEL >= 3) {
			_DEBUG_3 = true;
		}
		if (AiGlobalGrid._DEBUG_LEVEL >= 2) {
			_DEBUG_2 = true;
		}
		if (AiGlobalGrid._DEBUG_LEVEL >= 1) {
			_DEBUG_1 = true;
		}
		_APPROACH_SPARSE = AiGlobalGrid.SPARSE_GRID_DEFAULT;
	};

	@SuppressWarnings("unchecked")
	public List<?> myMapping() {
		List<?> result = new ArrayList<Object>();
		Map<String, ?> parms = this.getParameters();
		Turtle<T> turtle = (Turtle<T>) parms.get("GRID_LIST");
		// Z and S are unboxed from Integer, so a missing key throws NullPointerException instead
		// of falling back to a default.
		int zFactor = (Integer) parms.get("Z");
		int sFactor = (Integer) parms.get("S");
		if (sFactor == 1) {
			turtle.mergeLazyAreas();
			if (_DEBUG_1)
				System.out.println("[DEBUG-1]Merging Lazy Areas...");
			if (_APPROACH_SPARSE == 2) {
				turtle.mergeNoiseAreas();
				if (_DEBUG_1)
					System.out.println("[DEBUG-1]Merging Noise Areas...");
			}
		}
		List<Area<T>> arealist;
		// A pure turtle builds its areas through pureAreaList and any other through toAreaList,
		// both at the same Z scale.
		if (turtle.isPure()) {
			arealist = turtle.pureAreaList(zFactor);
		} else {
			arealist = turtle.toAreaList(zFactor);
		}
		// An empty area list clears the active areas to null rather than storing an empty list, so
		// readers of getActiveAreas must expect null afterwards.
		if (arealist.size() >= 1) {
			turtle.setActiveAreas(arealist);
		}else{
			if (_DEBUG_5) {
				System.out.println("[DEBUG-5]GridsTurtles Level : " + turtle.getLevels() + " VS Max Level : " + Turtle.getMaxLevel());
				System.out.println("[DEBUG-5]GridsTurtles Active Area Size : " + turtle.getActiveAreas().size());
				System.out.println("[DEBUG-5]GridsTurtles Lazy Area Size : " + turtle.getLazyAreas().size());
				System.out.println("[DEBUG-5]GridsTurtles Noise Area Size : " + turtle.getNoiseAreas().size());
			}
			turtle.setActiveAreas(null);
		}
		return result;
	}
}
