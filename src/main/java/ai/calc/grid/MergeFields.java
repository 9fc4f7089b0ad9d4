/*
 * Abstract base for grouping areas that can merge at a level: subclasses supply both mergeAreas
 * forms, and initMatrix and dumpMatrix build the shared map from each area to the areas it merges
 * with. initMatrix must run first on the same list, because dumpMatrix looks up an existing entry
 * for every area and neighbour it pairs and creates none. Areas whose visited label is -1 take no
 * part in the pairing.
 */
package ai.calc.grid;

import ai.graph.Area;
import ai.grid.impl.AreaImpl;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MergeFields<T>
{
	public MergeFields()
	{
	}
	
	public abstract List<List<Area<T>>> mergeAreas(List<Area<T>> areas, int level);
	
	public abstract List<Area<T>> mergeAreas(List<Area<T>> areas1, List<Area<T>> areas2, int level);
	
	// one entry per area, each with its own set of the areas it merges with
	protected Map<Area<T>, Set<Area<T>>> initMatrix(List<Area<T>> areas)
	{
		Map<Area<T>, Set<Area<T>>> result = new LinkedHashMap<Area<T>, Set<Area<T>>>();
		for (Area<T> area : areas)
		{
			result.put(area, new LinkedHashSet<Area<T>>());
		}
		return result;
	}
	
	// fills the matrix with the neighbours that can merge; returns the areas that merge with none
	protected Set<Area<T>> dumpMatrix(Map<Area<T>, Set<Area<T>>> matrix, List<Area<T>> areas, int level)
	{
		Set<Area<T>> members = new HashSet<Area<T>>(areas);
		for (Area<T> area : areas)
		{
			if (area.getVisited() == -1)
			{
				continue;
			}
			// Neighbours come from AreaImpl.getNeighbors, so every area in the list must be an
			// AreaImpl or the cast fails; a neighbour outside the list is ignored.
			for (Area<T> other : ((AreaImpl<T>) area).getNeighbors().keySet())
			{
				if (other == area || other.getVisited() == -1 || !members.contains(other))
				{
					continue;
				}
				// A mergeable pair puts both areas into both sets, so a non-empty set always holds
				// its owner; A merging with B gives A→{A,B} and B→{A,B}.
				if (area.canMerge(other, level, 1))
				{
					matrix.get(area).add(area);
					matrix.get(area).add(other);
					matrix.get(other).add(area);
					matrix.get(other).add(other);
				}
			}
		}
		Set<Area<T>> result = new LinkedHashSet<Area<T>>();
		for (Area<T> area : areas)
		{
			// An empty set means no neighbour in the list can merge with it; skipped areas are
			// never returned.
			if (area.getVisited() != -1 && matrix.get(area).isEmpty())
			{
				result.add(area);
			}
		}
		return result;
	}
}
