/*
 * Merges a batch of areas into one. AREA_LIST is sorted with AreaSorter, and the first area
 * absorbs the rest through mergeArea with neighbour approach 1. Absorbed areas are marked -1 and
 * the survivor 0, and the survivor is added to the GRID_LIST set. A single area only has its
 * visited counter bumped. At debug level 4 a copy of the input is kept and checked afterwards; at
 * level 5, stages are printed for areas containing certain hard-coded coordinates.
 */
package ai.grid.mr.mapper;

import ai.filter.grid.AreaSorter;
import ai.graph.Area;
import ai.grid.AiGlobalGrid;
import ai.grid.impl.AreaImpl;
import ai.mr.IMapper;
import ai.mr.mapper.BaseMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MergeMapper<T> extends BaseMapper implements IMapper {

	private static boolean _DEBUG_1 = false;
	private static boolean _DEBUG_2 = false;
	private static boolean _DEBUG_3 = false;
	private static boolean _DEBUG_4 = false;
	private static boolean _DEBUG_5 = false;

	static {
		if (AiGlobalGrid._DEBUG_LEVEL >= 5)
			_DEBUG_5 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 4)
			_DEBUG_4 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 3)
			_DEBUG_3 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 2)
			_DEBUG_2 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 1)
			_DEBUG_1 = true;

	}

	private static final int _APPROACH_NEIGHBOR = 1;

	public MergeMapper() {
		super();
	}

	/**
	 * Set by clone and read by myMapping's level-5 printouts. Level 5 implies level 4, so
	 * areasI_org is always filled when those printouts run.
	 */
	boolean trace_org = false;
	boolean trace_rst = false;

	public List<?> myMapping() {
		List<?> result = new ArrayList<Object>();
		List<Area<T>> areasI = (List<Area<T>>) this.getParameters().get(
				"AREA_LIST");
		Set<Area<T>> areasR = (Set<Area<T>>) this.getParameters().get(
				"GRID_LIST");
		// The copy is taken before sorting and merging, so the state before the merge can be
		// printed if the assertion below fails.
		List<Area<T>> areasI_org = null;
		if (_DEBUG_4)
			areasI_org = this.clone(areasI);
		
		if (_DEBUG_5) {
			if (trace_org) {
				int index = 1;
				for (Area<T> area_org : areasI_org)
					area_org.print("1.0---Tracing Org" + index++, "myMapping()");
			}
			if (trace_rst) {
				int index = 1;
				for (Area<T> area_rst : areasI)
					area_rst.print("1.0---Tracing Result" + index++, "myMapping()");
			}
		}
		// 现在area list 为 adhoc的区域, 接下来merge他们
		AreaSorter<T> areaFilter = new AreaSorter<T>();
		// area1 is whatever the sorter puts first. AREA_LIST must not be empty, or get(0) throws.
		areasI = areaFilter.sortAreasBySize(areasI);
		Area<T> area1 = areasI.get(0);
		if ( _DEBUG_5) {
			if (trace_org) {
				int index = 1;
				for (Area<T> area_org : areasI_org)
					area_org.print("1.1---Tracing Org" + index++, "myMapping()");
			}
			if (trace_rst) {
				int index = 1;
				for (Area<T> area_rst : areasI)
					area_rst.print("1.1---Tracing Result" + index++, "myMapping()");
			}
		}
		if (areasI.size() > 1) { // more than one area
			// subList is a view backed by areasI, not a copy. With 4 areas it holds positions 1 to
			// 3.
			List<Area<T>> areas2 = areasI.subList(1, areasI.size());
			
			if (_DEBUG_5) {
				if (trace_org) {
					int index = 1;
					for (Area<T> area_org : areasI_org)
						area_org.print("1.2---Tracing Org[" + index++
								+ "]@" + area_org, "myMapping()");
				}
				if (trace_rst) {
					int index = 1;
					for (Area<T> area_rst : areasI)
						area_rst.print("1.2---Tracing Result[" + index++
								+ "]@" + area_rst, "myMapping()");
				}
			}
			//merging ...
			area1.mergeArea(areas2, _APPROACH_NEIGHBOR);
			if (_DEBUG_5) {
				if (trace_org) {
					int index = 1;
					for (Area<T> area_org : areasI_org)
						area_org.print("1.3---Tracing Org[" + index++
								+ "]@" + area_org, "myMapping()");
				}
				if (trace_rst) {
					int index = 1;
					for (Area<T> area_rst : areasI)
						area_rst.print("1.3---Tracing Result[" + index++
								+ "]@" + area_rst, "myMapping()");
				}
			}
			// mark as no process
			for (Area<T> area2 : areas2) {
				area2.setVisited(-1);
			}
			area1.setVisited(0);
		}else{//只剩下1个area，因为本来都已经merge过了
			// A non-negative counter goes up by one, for example 2 becomes 3, while a negative
			// mark such as -1 is kept.
			int poss =area1.getVisited();
			if(poss>=0) poss=poss+1;
			area1.setVisited(poss);
		}
		if (_DEBUG_5) {
			if (trace_org) {
				int index = 1;
				for (Area<T> area_org : areasI_org)
					area_org.print("2.1---Tracing Org" + index++, "myMapping()");
			}
			if (trace_rst) {
				int index = 1;
				for (Area<T> area_rst : areasI)
					area_rst.print("2.2---Tracing Result" + index++, "myMapping()");
			}
		}
		if (_DEBUG_4) {
			// On a failed assertion, both the pre-merge copies and the current areas are printed
			// for comparison.
			if (!area1.assertAreas("myMapping() with Size: " + areasI.size())) {
				for (Area<T> area_org : areasI_org)
					area_org.print("---Before ---", "myMapping()");			
				for(Area<T> area:areasI){
					area.print("After ---", "myMapping()");
				}
			}
		}
		// areasR is a Set, so adding the same survivor twice keeps one entry.
		areasR.add(area1);
		return result;
	}

	/**
	 * Wraps each area's children in a new AreaImpl. A null or empty input gives an empty list, and
	 * trace_org and trace_rst are reset to false first.
	 */
	private List<Area<T>> clone(List<Area<T>> org) {
		List<Area<T>> result = new ArrayList<Area<T>>();
		trace_org = false;
		trace_rst = false;
		if (org != null && org.size() > 0) {
			for (Area<T> area : org) {
				// The short-circuit means the AreaImpl casts run only at debug level 5.
				if (_DEBUG_5
						&& (((AreaImpl<T>) area).hasPoint(381, 254)
								|| ((AreaImpl<T>) area).hasPoint(380, 256)
								|| ((AreaImpl<T>) area).hasPoint(384, 171)
								|| ((AreaImpl<T>) area).hasPoint(386, 174))) {
					area.print("Just In --- clone() with list size : "
							+ org.size(), "clone()");
					trace_org = true;
				}
				Area<T> na = new AreaImpl<T>(area.getChilds());
				if (_DEBUG_5
						&& (((AreaImpl<T>) na).hasPoint(381, 254)
								|| ((AreaImpl<T>) na).hasPoint(380, 256)
								|| ((AreaImpl<T>) na).hasPoint(384, 171) || ((AreaImpl<T>) na)
								.hasPoint(386, 174))) {
					na.print("Just New --- clone() with list size : "
							+ result.size(), "clone()");
					trace_rst = true;
				}
				result.add(na);
			}
			if (_DEBUG_5) {
				if (trace_org) {
					int index = 1;
					for (Area<T> area_org : org)
						area_org.print("0.0---Tracing Org" + index++, "clone()");
				}
				if (trace_rst) {
					int index = 1;
					for (Area<T> area_rst : result)
						area_rst.print("0.0---Tracing Result" + index++, "clone()");
				}
			} 
		}
		return result;
	}
}
