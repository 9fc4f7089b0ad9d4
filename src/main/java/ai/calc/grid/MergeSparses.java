/*
 * Merges small sparse areas (noise, marks, narrow strips) into neighbouring areas in two phases.
 * First, each sparse area is matched to at most one neighbour that is also in the given area list,
 * by convex containment or by an eigen vector or tensor distance below a threshold. The matches
 * are collected in a map from each receiving area to its sparse areas. Second, each receiving area
 * absorbs its group, and visited flags are set on the areas involved. The public entry points
 * choose the lookup approach, and with _APPROACH_MERGE fixed at 5 both phases run through
 * ShapeContainer mappers.
 */
package ai.calc.grid;

import ai.graph.Area;
import ai.graph.mr.container.ShapeContainer;
import ai.grid.Turtle;
import ai.grid.impl.AreaImpl;
import ai.grid.mr.mapper.ClusterMapper;
import ai.grid.mr.mapper.SparseMapper;
import ai.mr.IContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MergeSparses<T> extends MergeAreas<T> {
	private static boolean _DEBUG_1 = false;
	private static boolean _DEBUG_2 = false;
	private static boolean _DEBUG_3 = false;
	private static boolean _DEBUG_4 = false;
	private static boolean _DEBUG_5 = false;

	private static final int _APPROACH_SPARSE;
	private static final int _APPROACH_NEIGHBOR = 1;
	private static final int _APPROACH_MERGE = 5;
	private static final int _APPROACH_ITERATE = 9;
	
	static {
		// The checks are cumulative, so a debug level of 3 turns on _DEBUG_1 to _DEBUG_3 and
		// leaves 4 and 5 off.
		if (ai.grid.AiGlobalGrid._DEBUG_LEVEL >= 5) _DEBUG_5 = true;
		if (ai.grid.AiGlobalGrid._DEBUG_LEVEL >= 4) _DEBUG_4 = true;
		if (ai.grid.AiGlobalGrid._DEBUG_LEVEL >= 3) _DEBUG_3 = true;
		if (ai.grid.AiGlobalGrid._DEBUG_LEVEL >= 2) _DEBUG_2 = true;
		if (ai.grid.AiGlobalGrid._DEBUG_LEVEL >= 1) _DEBUG_1 = true;
		
		_APPROACH_SPARSE = ai.grid.AiGlobalGrid.SPARSE_GRID_DEFAULT;
	}
	
	/**
	 * Noise uses the caller's level and approach 6, which tries convex containment before
	 * eigenvector distance.
	 */
	public List<Area<T>> mergeNoise(List<Area<T>> areas, List<Area<T>> noises, int level) {
		List<Area<T>> result = null;
		
		double threshold = 3.2999999669999998;

		result = mergeSparse(areas, noises, level, threshold, 6);

		return result;
	}

	public List<Area<T>> mergeMark(List<Area<T>> areas, List<Area<T>> marks) {
		List<Area<T>> result = null;

		double threshold = 3.2999999669999998;

		// Marks use approach 7, which compares eigen tensors at the maximum level.
		result = mergeSparse(areas, marks, Turtle.getMaxLevel(), threshold, 7);
		
		return result;
	}

	/**
	 * Simple Narrow merge process using nearest neighbor algorithm, repeated while anything was merged
	 * @param areas
	 * @param narrows
	 * @return
	 */
	public List<Area<T>> mergeNarrow(List<Area<T>> areas, List<Area<T>> narrows) {
		List<Area<T>> result = null;
		
		double threshold = 3.2999999669999998;
		
		int index = 1;
		// Passes repeat until one returns no receiving areas, so the list returned is the empty
		// result of that last pass; the loop ends only once a pass merges nothing.
		do {
			if (_DEBUG_5) System.out.println("[DEBUG-5]-------------------Loop " + (index++) + "---------------------");
			if (_DEBUG_5) {
				System.out.println("[DEBUG-5]Before @mergeNarrow()  -- orgList Size : " + areas.size());
				System.out.println("[DEBUG-5]Before @mergeNarrow()  -- sparseList Size : " + narrows.size());
			}
			result = mergeSparse(areas, narrows, Turtle.getMaxLevel(), threshold, 8);
			if (_DEBUG_5) {
				System.out.println("[DEBUG-5]After @mergeNarrow()  -- orgList Size : " + areas.size());
				System.out.println("[DEBUG-5]After @mergeNarrow()  -- sparseList Size : " + narrows.size());
			}
		} while (result.size() > 0);
		
		return result;
	}

	private List<Area<T>> mergeSparse(List<Area<T>> areas, List<Area<T>> sparses, int level, double threshold, int approach) {
		List<Area<T>> result = new ArrayList<>();
		
		// _APPROACH_MERGE is the constant 5, so only mergeSparseByMR runs here; any other value
		// would return the empty list.
		switch (_APPROACH_MERGE) {
		case 4 :	result = mergeSparseByList(areas, sparses, level, threshold, approach);
			break;
		case 5 :	result = mergeSparseByMR(areas, sparses, level, threshold, approach);
			break;
		default:
			break;
		}
		
		return result;
	}
	
	private List<Area<T>> mergeSparseByMR(List<Area<T>> areas, List<Area<T>> sparses, int level, double threshold, int approach) {
		List<Area<T>> result = new ArrayList<>();

		// Every mapper gets this map as CENTER_RELATION, hence the concurrent map; once run()
		// returns, it is read as the grouping from receiving area to sparse areas.
		ConcurrentHashMap<Area<T>, List<Area<T>>> a_map = new ConcurrentHashMap<>();
		
		// Wraps the caller's list instead of copying it, so changes made through areaList reach
		// areas.
		List<Area<T>> areaList = Collections.synchronizedList(areas);
		
		try (
			IContainer C_ShapeContainer = new ShapeContainer();
		) {
			// One SparseMapper is registered per sparse area, and none of them runs until run() is
			// called after the loop.
			for (Area<T> noise : sparses) {
				SparseMapper<Integer> S_SpaseMapper = new SparseMapper<>();
				
				Map<String, Object> parameters = new HashMap<>();
				parameters.put("AREA", noise);
				parameters.put("AREA_LIST", areaList);
				parameters.put("LEVEL", level);
				parameters.put("TRESHOLD",  threshold);
				parameters.put("APPROACH", approach);
				parameters.put("CENTER_RELATION", a_map);
				parameters.put("MERGE_SPARSE", this);
				S_SpaseMapper.setParameters(parameters);
				
				C_ShapeContainer.registerMapper(S_SpaseMapper);
			}
			
			// Run mapping phase, grouping phase and reducing phase
			C_ShapeContainer.run();
		} catch (Exception e) {
			// passes checked exceptions of the container on unchanged
			throw sneakyThrow(e);
		}
		
		if (_DEBUG_2) System.out.println("[DEBUG-2]Before @mergeSparse()  -- Sparse Size : " + sparses.size());
		// Phase two starts only after the container block has closed, so a_map already holds the
		// output of every mapper.
		result = mergeSparse(sparses, a_map);
		if (_DEBUG_2) System.out.println("[DEBUG-2]After @mergeSparse()  -- Infected Size : " + result.size());
		
		return result;
	}
	
	private List<Area<T>> mergeSparseByList(List<Area<T>> areas, List<Area<T>> sparses, int level, double threshold, int approach) {
		List<Area<T>> result = new ArrayList<>();

		HashMap<Area<T>, List<Area<T>>> a_map = new HashMap<>();

		int index = 1;
		for (Area<T> noise : sparses) {
			// Copies the neighbour keys so that retainAll below cannot alter the area's own
			// neighbour map.
			Set<Area<T>> neighbors = new HashSet<>(((AreaImpl) noise).getNeighbors().keySet());
			
			if (_DEBUG_5) System.out.println("[DEBUG-5]" + "#" + index + "--Before---" + print(noise) + "\n           --" + print(neighbors) + "\n");
			
			// Keeps only neighbours that appear in areas; building a HashSet first makes each
			// membership check a hash lookup instead of a list scan.
			neighbors.retainAll(new HashSet<>(areas));
			
			if (_DEBUG_5) System.out.println("[DEBUG-5]" + "#" + (index++) + "--After --" + print(noise) + "\n"
											+ "           --" + print(neighbors) + "\n");

			Area<T> c_area = null;
			double distanceMin = threshold;
			
			// A null candidate leaves this sparse area out of a_map, so it stays unmerged in this
			// pass.
			c_area = lookupCandidate(noise, neighbors, level, distanceMin, approach);
			
			if (c_area != null) {
				// Groups sparse areas by the area they will join, and several sparse areas can
				// share one candidate.
				List<Area<T>> g_noise = a_map.get(c_area);
				if (g_noise == null) {
					g_noise = new ArrayList<Area<T>>();
					g_noise.add(noise);
					a_map.put(c_area, g_noise);
				}
				else {
					g_noise.add(noise);
				}
			}
		}
		
		if (_DEBUG_2) System.out.println("[DEBUG-2]Before @mergeSparse()  -- Sparse Size : " + sparses.size());
		result = mergeSparse(sparses, a_map);
		if (_DEBUG_2) System.out.println("[DEBUG-2]After @mergeSparse()  -- Infected Size : " + result.size());
		
		return result;
	}
	
	/**
	 * An approach code other than 6, 7 or 8 falls to default and yields null, which means no
	 * merge.
	 */
	public Area<T> lookupCandidate(Area<T> noise, Set<Area<T>> neighbors, int level, double distanceMin, int approach) {
		Area<T> candidate = null;
		
		switch (approach) {
		case 6 :
			candidate = lookupCandidateAsNoise(noise, neighbors, level, distanceMin);
			break;
		case 7 :
			candidate = lookupCandidateAsMark(noise, neighbors, level, distanceMin);
			break;
		case 8 :
			candidate = lookupCandidateAsNarrow(noise, neighbors, level, distanceMin);
			break;
		default :
			break;
		}
		
		return candidate;
	}
	
	private Area<T> lookupCandidate_InnerConvex(Area<T> noise, Set<Area<T>> neighbors) {
		Area<T> candidate = null;
		
		// With several containing neighbours, HashSet iteration order decides which one is
		// returned.
		for (Area<T> area : neighbors) {
			if (noise.isInsideConvex(area)) {
				candidate = area;
				break;
			}
		}
		
		return candidate;
	}

	private Area<T> lookupCandidate_NearbyTensor(Area<T> noise, Set<Area<T>> neighbors, int level, double treshold) {
		Area<T> candidate = null;
		
		double distanceMin = treshold;
		
		// Keeps the neighbour with the smallest distance strictly below the threshold. For
		// example, a threshold of 3 and distances 4, 2.5 and 1 give the neighbour at 1; if every
		// distance is at least the threshold, null is returned. A tie keeps the neighbour met
		// first.
		for (Area<T> area : neighbors) {
			((AreaImpl) noise).getStrips(area);

			double distance = ((AreaImpl) noise).getEigenTensor().distance(((AreaImpl) area).getEigenTensor(), level);
			
			if (distance < distanceMin) {
				candidate = area;
				distanceMin = distance;
			}
		}
		
		return candidate;
	}
	
	private Area<T> lookupCandidate_NearbyVector(Area<T> noise, Set<Area<T>> neighbors, int level, double treshold) {
		Area<T> candidate = null;
		
		double distanceMin = treshold;
		
		// Same selection as the tensor variant, but on eigen vectors.
		for (Area<T> area : neighbors) {
			((AreaImpl) noise).getStrips(area);

			double distance = ((AreaImpl) noise).getEigenVector().distance(((AreaImpl) area).getEigenVector(), level);

			if (_DEBUG_5) {
				noise.print("[DEBUG-5][NOISE]size : " + noise.size() + "----distance : " + distance + "----distanceMin : " + distanceMin, "lookupCandidate_NearbyVector()");
				area.print("[DEBUG-5][AREA]----size : " + area.size() + "----distance : " + distance + "----distanceMin : " + distanceMin, "lookupCandidate_NearbyVector()");
			}

			if (distance < distanceMin) {
				candidate = area;
				distanceMin = distance;
			}
		}
		
		return candidate;
	}
	
	/**
	 * Convex containment takes precedence, and the vector distance is tried only when no neighbour
	 * passes it.
	 */
	private Area<T> lookupCandidateAsNoise(Area<T> noise, Set<Area<T>> neighbors, int level, double distanceMin) {
		Area<T> candidate = null;
		
		if (candidate == null) {
			candidate = lookupCandidate_InnerConvex(noise, neighbors);
		}

		if (candidate == null) {
			candidate = lookupCandidate_NearbyVector(noise, neighbors, level, distanceMin);
		}
		

		return candidate;
	}

	private Area<T> lookupCandidateAsMark(Area<T> noise, Set<Area<T>> neighbors, int level, double distanceMin) {
		Area<T> candidate = null;

		if (candidate == null) {
			candidate = lookupCandidate_NearbyTensor(noise, neighbors, level, distanceMin);
		}

		return candidate;
	}

	private Area<T> lookupCandidateAsNarrow(Area<T> noise, Set<Area<T>> neighbors, int level, double distanceMin) {
		Area<T> candidate = null;

		if (candidate == null) {
			candidate = lookupCandidate_NearbyVector(noise, neighbors, level, distanceMin);
		}

		return candidate;
	}

	private List<Area<T>> mergeSparse(List<Area<T>> sparses, Map<Area<T>, List<Area<T>>> map) {
		List<Area<T>> result = new ArrayList<>();
		
		switch (_APPROACH_MERGE) {
		case 4 :	result = mergeSparseByList(sparses, map);
			break;
		case 5 :	result = mergeSparseByMR(sparses, map);
			break;
		default:
			break;
		}
		
		return result;
	}
	
	private List<Area<T>> mergeSparseByList(List<Area<T>> sparses, Map<Area<T>, List<Area<T>>> map) {
		List<Area<T>> result = new ArrayList<>();
		
		Set<Map.Entry<Area<T>, List<Area<T>>>> c_entrySet = map.entrySet();
		Iterator<Map.Entry<Area<T>, List<Area<T>>>> iter = c_entrySet.iterator();
		Map.Entry<Area<T>, List<Area<T>>> entry;
		
		int index = 0;
		while (iter.hasNext()) {
			index += 1;
			
			entry = iter.next();
			
			Area<T> c_area = entry.getKey();
			List<Area<T>> g_noise = entry.getValue();

			if (_DEBUG_5) System.out.println("[DEBUG-5]" + 
							"c_area" + "(#" + index + ")" + "@mergeSparses() --- " + "[" + c_area + "(" +
							c_area.size() + ")]\n" +
							"                                   --- " + print(g_noise) + "\n");
			
			// The whole group is merged in one call, using the neighbour approach.
			c_area.mergeArea(g_noise, _APPROACH_NEIGHBOR);
			
			// Removing merged sparse areas from sparses leaves only unmatched ones for the final
			// loop. This loop iterates the map, not sparses, so the removal does not disturb it.
			for (Area<T> noise : g_noise) {
				noise.setVisited(-1);
				sparses.remove(noise);
			}
			
			
			// Flags after a pass: -1 marks a merged sparse area, 0 a receiving area and 1 a sparse
			// area still unmatched.
			c_area.setVisited(0);
			result.add(c_area);
		}
		
		for (Area<T> noise : sparses) {
			noise.setVisited(1);
		}
		
		return result;
	}

	private List<Area<T>> mergeSparseByMR(List<Area<T>> sparses, Map<Area<T>, List<Area<T>>> map) {
		// Every ClusterMapper is given this same list as RESULT, hence the synchronized wrapper.
		List<Area<T>> result = Collections.synchronizedList(new ArrayList<Area<T>>());

		// sparseList wraps sparses itself, so removals the mappers make through AREA_LIST are seen
		// by the flag loop below.
		List<Area<T>> sparseList = Collections.synchronizedList(sparses);
		
		Set<Map.Entry<Area<T>, List<Area<T>>>> c_entrySet = map.entrySet();
		Iterator<Map.Entry<Area<T>, List<Area<T>>>> iter = c_entrySet.iterator();
		
		try (
			IContainer C_ShapeContainer = new ShapeContainer();
		) {
			while (iter.hasNext()) {
				Map.Entry<Area<T>, List<Area<T>>> entry = iter.next();
				
				ClusterMapper<Integer> S_ClusterMapper = new ClusterMapper<>();
				
				Map<String, Object> parameters = new HashMap<>();
				parameters.put("RESULT", result);
				parameters.put("ENTRY", entry);
				parameters.put("AREA_LIST", sparseList);
				parameters.put("APPROACH", _APPROACH_NEIGHBOR);
				S_ClusterMapper.setParameters(parameters);
				
				C_ShapeContainer.registerMapper(S_ClusterMapper);
			}
			
			// Run mapping phase, grouping phase and reducing phase
			C_ShapeContainer.run();
		} catch (Exception e) {
			// passes checked exceptions of the container on unchanged
			throw sneakyThrow(e);
		}

		for (Area<T> noise : sparses) {
			noise.setVisited(1);
		}
		
		return result;
	}

	private String print(Area<T> noise) {
		String result = "";
		
		result += "[" + noise + "]" + " with size: " + noise.size();
		
		return result;
	}
	
	/**
	 * Returns an empty string for null and only the count header for an empty set.
	 */
	private String print(Set<Area<T>> neighbors) {
		String result = "";
		
		if (neighbors != null) {
			result += "selected neighbors(" + neighbors.size() + ")";
			if (neighbors.size() > 0) {
				List<Area<T>> areas = new ArrayList<>(neighbors);
				result += "[";
				result += areas.get(0);
				result += "(" + areas.get(0).size() + ")";
				for (int i = 1; i < areas.size(); i++) {
					result += ", " + areas.get(i);
					result += "(" + areas.get(i).size() + ")";
				}
				result += "]";
				
				return result;
			}
		}
		
		return result;
	}
	
	private String print(List<Area<T>> areas) {
		String result = "";
		
		if (areas != null) {
			result += "candidate areas(" + areas.size() + ")";
			if (areas.size() > 0) {
				result += "[";
				result += areas.get(0);
				result += "(" + areas.get(0).size() + ")";
				for (int i = 1; i < areas.size(); i++) {
					result += ", " + areas.get(i);
					result += "(" + areas.get(i).size() + ")";
				}
				result += "]";
				
				return result;
			}
		}
		
		return result;
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		throw (E) thrown;
	}
}
