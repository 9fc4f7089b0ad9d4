/*
 * Merges grid areas at a given level and sorts the outcome into active, lazy and noise lists,
 * using each area's visited value as its merge state. The main path is mergeAreasClusterFirst. The
 * inherited initMatrix and dumpMatrix build a map from each area to a set of areas and pick out
 * areas left aside. mergeMatrix folds that map into clusters, and each cluster goes to its own
 * MergeMapper inside a MergeContainer. The mappers fill one shared concurrent set, and groupAreas
 * then sorts those areas and the areas left aside. getFinalArea separately splits areas into
 * sub-areas made of full rows.
 */
package ai.calc.grid;

import ai.graph.Area;
import ai.graph.Node;
import ai.grid.AiGlobalGrid;
import ai.grid.common.NodeData;
import ai.grid.impl.AreaImpl;
import ai.grid.matrix.NodeMatrix;
import ai.grid.mr.container.MergeContainer;
import ai.grid.mr.mapper.MergeMapper;
import ai.mr.IContainer;
import ai.utils.grid.CommonUtils;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MergeAreas<T> extends MergeFields<T>
{
	private	static boolean 							_DEBUG_1 = false;
	private static boolean							_DEBUG_2 = false;
	private static boolean							_DEBUG_3 = false;
	private static boolean							_DEBUG_4 = false;
	private static boolean							_DEBUG_5 = false;
	
	// When merge the area ,what approach do you want
	private static final int						_APPROACH_NEIGHBOR 		= 1;
	private static final int						_APPROACH_MERGE    		= 5;
	private static final int						_APPROACH_ITERATE  		= 9;
	/**
	 * Chooses which branch of groupAreas sorts the areas, and it comes from the global grid
	 * default.
	 */
	private static final int						_APPROACH_SPARSE 		= AiGlobalGrid.SPARSE_GRID_DEFAULT;

	/**
	 * Turns on every flag up to the global debug level, so level 3 enables _DEBUG_1 to _DEBUG_3.
	 */
	static
	{
		if(AiGlobalGrid._DEBUG_LEVEL >= 5)
		{
			_DEBUG_5 = true;
		}
		if(AiGlobalGrid._DEBUG_LEVEL >= 4)
		{
			_DEBUG_4 = true;
		}
		if(AiGlobalGrid._DEBUG_LEVEL >= 3)
		{
			_DEBUG_3 = true;
		}
		if(AiGlobalGrid._DEBUG_LEVEL >= 2)
		{
			_DEBUG_2 = true;
		}
		if(AiGlobalGrid._DEBUG_LEVEL >= 1)
		{
			_DEBUG_1 = true;
		}
	}
	
	public MergeAreas()
	{
	}
	
	// Cluster then merge
	// With Batch
	@Override
	public List<List<Area<T>>> mergeAreas(List<Area<T>> areas,int level)
	{
		List<List<Area<T>>> result = null;
		
		if(areas==null||areas.size()<=0)
		{
			return result;
		}
		
		// _APPROACH_MERGE is the constant 5, so this switch always runs mergeAreasClusterFirst. A
		// null or empty input returns null rather than three empty lists.
		switch(_APPROACH_MERGE)
		{
		case 3:
			result = mergeAreasMergeFirst(areas,level);
			break;
		case 4:
			result = mergeAreasClusterFirst(areas,level);
			break;
		case 5:
			result = mergeAreasClusterFirst(areas,level);
			break;
		default:
			result = mergeAreasClusterFirst(areas,level);
			break;
		}
		
		return result;
	}
	
	/**
	 * Compares every pair of areas, which is n(n-1) checks. When canMerge holds, the second area
	 * is absorbed into the first. The visited value marks each area's state: 1 means absorbed and
	 * skipped, 0 means it absorbed another area in this pass, and 2 or more counts the passes in
	 * which it stayed untouched.
	 */
	public List<List<Area<T>>> mergeAreasMergeFirst(List<Area<T>> areas,int level)
	{
		List<List<Area<T>>> result = new ArrayList<>();
		Area<T> area1 = null;
		Area<T> area2 = null;
		List<Area<T>> newAreas = new ArrayList<>();
		List<Area<T>> lazyAreas = new ArrayList<>();
		List<Area<T>> noiseAreas = new ArrayList<>();
		
		// For each level,n(n-1) comparison will done
		// For example: 1000 grids, will take nearly 1 million times comparison
		for(int i=0;i<areas.size();i++)
		{
			int poss = -1;
			area1 = areas.get(i);
			if(area1.getVisited()==1)
			{
				continue;
			}
			else
			{
				// An area reached here with visited 2 or more had no merge in earlier calls, so
				// the count goes up. Any other value, such as 0 or -1, restarts the count at 2. A
				// later merge resets it to 0.
				poss = area1.getVisited();
				if(poss >= 2)
				{
					area1.setVisited(poss+1);
				}
				else
				{
					area1.setVisited(2);
				}
			}
			
			for(int j=0;j<areas.size();j++)
			{
				if(i == j)
				{
					continue;
				}
				area2 = areas.get(j);
				if(area2.getVisited()==1)
				{
					continue;
				}
				else
				{
					// area2 is marked 1 after the merge, so later pairs skip it. area1 can still
					// be absorbed later as the second area of another pair.
					boolean isMerge = area1.canMerge(area2, level, _APPROACH_NEIGHBOR);
					if(isMerge)
					{
						area1.mergeArea(area2, _APPROACH_NEIGHBOR);
						// Big ==> Fragments
						area2.setVisited(1);
						area1.setVisited(0);
					}
					else
					{
						continue;
					}
				}
			}
		}
		
		for(Area<T> area : areas)
		{
			groupAreas(area, newAreas, lazyAreas, noiseAreas, level);
			
			if(_DEBUG_3)
			{
				// visited minus 1 is the number of untouched passes, so 2 prints 1 and 3 prints 2.
				if(area.getVisited()>=2)
				{
					area.print("Untouch" + " in Level: "+level + " With Times: "+ (area.getVisited()-2+1), "mergeAreasMergeFirst()");
				}
			}
		}
		
		result.add(0, newAreas);
		result.add(1, lazyAreas);
		result.add(2, noiseAreas);
		
		return result;
	}
	
	// Cluster the matrix entries into lists of areas that can be merged together
	private List<List<Area<T>>> mergeMatrix(Map<Area<T>,Set<Area<T>>> matrix)
	{
		List<List<Area<T>>> result = null;
		
		// _APPROACH_ITERATE is 9, so the breadth-style merge always runs. Any other value would
		// return null.
		switch(_APPROACH_ITERATE)
		{
		case 9:
			result = mergeMatrixByWidth(matrix);
			break;
		case 10:
			result = mergeMatrixByDepth(matrix);
			break;
		default:
			break;
		}
		
		return result;
	}
	
	/**
	 * Makes repeated passes over the matrix keys. Whenever two non-empty sets share an element,
	 * the second is poured into the first and then cleared. The loop stops after a full pass with
	 * no change. Sets that are still non-empty become the clusters. For example, {a,b}, {b,c} and
	 * {d} end as the clusters [a,b,c] and [d]. This changes the matrix's sets in place.
	 */
	private List<List<Area<T>>> mergeMatrixByWidth(Map<Area<T>,Set<Area<T>>> matrix)
	{
		List<List<Area<T>>> result = new ArrayList<>();
		Area<T> area = null;
		Set<Area<T>> areaSet = null;
		Set<Area<T>> areaSetNext = null;
		if(_DEBUG_4)
		{
			System.out.println("[DEBUG-4]Before matrix size@mergeMatrixByWidth() : " + matrix.size());
		}
		
		List<Area<T>> areas = new ArrayList<>(matrix.keySet());
		
		int windowSize = areas.size();
		
		boolean redo = false;
		
		while(true)
		{
			redo = false;
			
			for(int i=0;i<windowSize;i++)
			{
				area = areas.get(i);
				areaSet = matrix.get(area);
				if(areaSet!=null&&areaSet.size()>0)
				{
					for(int j=0;j<windowSize;j++)
					{
						if(i == j)
						{
							continue;
						}
						
						areaSetNext = matrix.get(areas.get(j));
						if(areaSetNext!=null&&areaSetNext.size()>0&&!Collections.disjoint(areaSet, areaSetNext))
						{
							// Clearing the absorbed set stops it from being merged or emitted
							// again, and redo forces one more pass for the links this new union
							// may create.
							areaSet.addAll(areaSetNext);
							areaSetNext.clear();
							redo = true;
						}
					}
				}
			}
			
			if(!redo)
			{
				for(int k=0;k<windowSize;k++)
				{
					Set<Area<T>> st = matrix.get(areas.get(k));
					if(st!=null&&st.size()>0)
					{
						result.add(new ArrayList<Area<T>>(st));
					}
				}
				
				break;
			}
		}
		
		if(_DEBUG_4)
		{
			System.out.println("[DEBUG-4]After clusters size@mergeMatrixByWidth() : " + result.size());
		}
		
		return result;
	}
	
	/**
	 * Resets every key's matrixed flag, then gathers the transitive closure of each unvisited key
	 * with a non-empty set through iterMatrix. The flags keep any area from starting a second
	 * cluster. A ClassCastException is thrown if a key is not an AreaImpl.
	 */
	private List<List<Area<T>>> mergeMatrixByDepth(Map<Area<T>,Set<Area<T>>> matrix)
	{
		List<List<Area<T>>> result = new ArrayList<>();
		
		if(_DEBUG_2)
		{
			System.out.println("[DEBUG-2]Before matrix size@mergeMatrixByDepth() : " + matrix.size());
		}
		
		//Init the matrix
		for(Area<T> area : matrix.keySet())
		{
			// Init the matrix to 0
			((AreaImpl<T>) area).setMatrixed(0);
		}
		
		for(Map.Entry<Area<T>,Set<Area<T>>> entry : matrix.entrySet())
		{
			Area<T> area = entry.getKey();
			Set<Area<T>> st = entry.getValue();
			
			if(((AreaImpl<T>) area).isMatrixed())
			{
				continue;
			}
			if(st==null||st.size()<=0)
			{
				((AreaImpl<T>) area).setMatrixed(1);
				continue;
			}
			List<Area<T>> cluster = new ArrayList<>(iterMatrix(matrix,area));
			result.add(cluster);
		}
		
		if(_DEBUG_2)
		{
			System.out.println("[DEBUG-2]After clusters size@mergeMatrixByDepth() : " + result.size());
		}
		
		return result;
	}
	
	/**
	 * Returns every area reachable from the given area's set, depth first. The area is flagged
	 * before the recursion, so cycles end. The area itself is included only if some path leads
	 * back to it. A flagged area, or one with an empty set, adds nothing.
	 */
	private Set<Area<T>> iterMatrix(Map<Area<T>,Set<Area<T>>> matrix, Area<T> area)
	{
		Set<Area<T>> result = new HashSet<Area<T>>();
		
		if(((AreaImpl<T>) area).isMatrixed())
		{
			return result;
		}
		
		Set<Area<T>> st = matrix.get(area);
		
		if(st==null||st.size()<=0)
		{
			((AreaImpl<T>) area).setMatrixed(1);
			return result;
		}
		
		result.addAll(st);
		
		((AreaImpl<T>) area).setMatrixed(1);
		
		for(Area<T> nextArea : st)
		{
			result.addAll(iterMatrix(matrix,nextArea));
		}
		
		return result;
	}
	
	// For merge areas which come form the whole seed
	// Cluster first then merge
	@SneakyThrows
	public List<List<Area<T>>> mergeAreasClusterFirst(List<Area<T>> areas,int level)
	{
		// @SneakyThrows lets checked exceptions from the container escape without being declared.
		List<List<Area<T>>> result = new ArrayList<>();
		
		List<Area<T>> activeAreas = new ArrayList<>();
		List<Area<T>> lazyAreas = new ArrayList<>();
		List<Area<T>> noiseAreas = new ArrayList<>();
		
		Map<Area<T>,Set<Area<T>>> matrix = initMatrix(areas);
		
		// dump the matrix
		// find the specific area which can NOT be merged
		Set<Area<T>> areasU = dumpMatrix(matrix, areas,level);
		
		// Clustering
		List<List<Area<T>>> clusters = mergeMatrix(matrix);
		// Thread-safe set, filled concurrently by the mappers
		Set<Area<T>> areasR = Collections.newSetFromMap(new ConcurrentHashMap<Area<T>, Boolean>());
		
		if(_DEBUG_3)
		{
			System.out.println("[DEBUG-3]Before---Clusters Size : " + clusters.size());
		}
		
		// Each mapper gets its own cluster as AREA_LIST and the same shared set as GRID_LIST. That
		// set is concurrent because the mappers may fill it in parallel. try-with-resources closes
		// the container once run returns.
		try( IContainer container = new MergeContainer() )
		{
			for( int k=0;k<clusters.size();k++)
			{
				List<Area<T>> areasI = clusters.get(k);
				
				MergeMapper<T> mapper = new MergeMapper<T>();
				
				Map<String,Object> parameters = new HashMap<String,Object>();
				
				parameters.put("AREA_LIST", areasI);
				
				parameters.put("GRID_LIST", areasR);
				
				mapper.setParameters(parameters);
				container.registerMapper(mapper);
			}
			
			container.run();
		}
		
		// Only areas that the mappers put into the shared set are grouped here. The areas left
		// aside by dumpMatrix are grouped in the next loop.
		for(Area<T> area : areasR)
		{
				if(_DEBUG_4)
				{
					area.print("[DEBUG-4]After---Clusters size: "  + clusters.size() + " with Level: " + level, " @mergeAreasClusterFirst()");
				}
				
				groupAreas(area, activeAreas, lazyAreas, noiseAreas,level);
		}
		
		// Group the areas which could not be merged as well
		for(Area<T> area : areasU)
		{
			groupAreas(area, activeAreas, lazyAreas, noiseAreas,level);
		}
		
		result.add(0, activeAreas);
		result.add(1, lazyAreas);
		result.add(2, noiseAreas);
	
		return result;
	}
	

	/**
	 * Places the area into one list according to _APPROACH_SPARSE and its visited value. Every
	 * branch skips -1. In cases 2 to 4, visited 2 or more marks an untouched area, and isTiny then
	 * chooses noise, active or lazy. Case 4 drops tiny untouched areas completely. Only case 3
	 * returns true, when the area is untouched.
	 */
	private boolean groupAreas(Area<T> area,List<Area<T>> activeAreas,List<Area<T>> lazyAreas,List<Area<T>> noiseAreas,int level)
	{
		boolean result = false;
		
		int visitedLevel = area.getVisited();
		
		switch(_APPROACH_SPARSE)
		{
			case 1:
				if(visitedLevel != -1)
				{
					activeAreas.add(area);
				}
				break;
			case 2:
				if(visitedLevel >= 2)
				{
					if(area.isTiny(level))
					{
						noiseAreas.add(area);
					}
					else
					{
						activeAreas.add(area);
					}
				}
				else
				{
					if(visitedLevel != -1)
					{
						activeAreas.add(area);
					}
				}
				break;
			case 3:
				if(visitedLevel >= 2)
				{
					if(area.isTiny(level))
					{
						noiseAreas.add(area);
					}
					else
					{
						lazyAreas.add(area);
					}
					result = true;
				}
				else
				{
					if(visitedLevel != -1)
					{
						activeAreas.add(area);
					}
				}
				break;
			case 4:
				if(visitedLevel >= 2)
				{
					if(!area.isTiny(level))
					{
						lazyAreas.add(area);
					}
				}
				else
				{
					if(visitedLevel != -1)
					{
						activeAreas.add(area);
					}
				}
				break;
			default:
				break;
		}
		
		return result;
	}
	
	// Merge with simple algorithm
	@Override
	public List<Area<T>> mergeAreas(List<Area<T>> areas1,List<Area<T>> areas2,int level) 
	{
		Area<T> area1 = null;
		Area<T> area2 = null;
		
		Set<Area<T>> newAreas = new HashSet<Area<T>>();
	
		// Only areas from the first list with visited 2 or more act as absorbers. Each is set to 1
		// before it is compared with the second list. Absorbed areas get -1. An absorber that
		// merges anything ends at 0, so later calls skip it.
		for(int i=0;i<areas1.size();i++)
		{
			area1 = areas1.get(i);
			
			if(area1.getVisited() <= 1)
			{
				continue;
			}
			else
			{
				area1.setVisited(1);
				
				// Raises every second-list area at 1 back to 2, which makes areas rejected by an
				// earlier absorber candidates again.
				for(int j=0;j<areas2.size();j++)
				{
					area2 = areas2.get(j);
					if(area2.getVisited()==1)
					{
						area2.setVisited(2);
					}
					else
					{
						continue;
					}
				}
				
				for(int j=0;j<areas2.size();j++)
				{
					area2 = areas2.get(j);
					if(area2.getVisited() <= 1)
					{
						continue;
					}
					else
					{
						// The absorber was just set to 1 and may have been raised to 2 if it is
						// also in the second list, so an equality check keeps it from merging with
						// itself.
						if(area1.equals(area2))
						{
							continue;
						}
						
						// A rejected candidate goes back to 1 and is raised again by the next
						// absorber.
						boolean isMerge = area1.canMerge(area2, level, _APPROACH_NEIGHBOR);
						if(isMerge)
						{
							area2.setVisited(-1);
							
							area1.mergeArea(area2, _APPROACH_NEIGHBOR);
							
							area1.setVisited(0);
							
							continue;
						}
						else
						{
							area2.setVisited(1);
							
							continue;
						}
					}
				}
			}
		}
		
		// Keeps every area from both lists that was not absorbed. The HashSet removes duplicates
		// between the lists, and the result's order is not fixed.
		for(Area<T> a1 : areas1)
		{
			if(a1.getVisited()!=-1)
			{
				newAreas.add(a1);
			}
		}
		
		for(Area<T> a2 : areas2)
		{
			if(a2.getVisited()!=-1)
			{
				newAreas.add(a2);
			}
		}
		
		List<Area<T>> result = new ArrayList<Area<T>>(newAreas);
		
		return result;
	}
	
	// Split the areas into final group
	public List<Area<T>> getFinalArea(List<Area<T>> areas, T[][] arrs, NodeMatrix<T> relation)
	{
		// Each area may give zero or more sub-areas, and all of them are added to one flat list.
		List<Area<T>> finalAreas = new ArrayList<Area<T>>();
		for(Area<T> area : areas)
		{
			List<Area<T>> insideArea = this.getInsideArea(area, arrs, relation);
			finalAreas.addAll(insideArea);
		}
		return finalAreas;
	}
	
	/**
	 * Gathers the distinct rows of the area's child nodes and keeps only the rows the area fills
	 * completely. CommonUtils.getSets groups those rows into sets, and each set becomes a new
	 * AreaImpl made from relation's nodes for those rows. Rows that are only partly filled are
	 * dropped. A group with no nodes is skipped.
	 */
	private List<Area<T>> getInsideArea(Area<T> area, T[][] arrs, NodeMatrix<T> relation)
	{
		List<Area<T>> mutiArea = new ArrayList<Area<T>>();
		Set<Integer> rowSet = new HashSet<Integer>();
		
		List<Node<T>> childs = area.getChilds();
		for(Node<T> node : childs)
		{	
			if(node!=null)
			{
				int row = node.getData().getRow();
				rowSet.add(row);
			}
		}
		Iterator<Integer> iterators = rowSet.iterator();
		Set<Integer> brows = new HashSet<Integer>();
		while(iterators.hasNext())
		{
			int row = iterators.next();
			boolean isBg = this.isBackgroundArea(row, arrs, childs);
			if(isBg==true)
			{
				brows.add(row);
			}
		}
		// Group the background rows into sets
		List<Set<Integer>> lists = CommonUtils.getSets(brows);
		
		for(Set<Integer> areaset : lists)
		{
			Iterator<Integer> areaIterator = areaset.iterator();
			List<Node<T>> areaNodes = new ArrayList<Node<T>>();
			while(areaIterator.hasNext())
			{
				int arearow = areaIterator.next();
				areaNodes.addAll(relation.getNodesByRow(arearow));
			}
			if(areaNodes.size()>0)
			{
				Area<T> myArea = new AreaImpl<T>(areaNodes);
				mutiArea.add(myArea);
			}
		}
		
		return mutiArea;
	}

	
	/**
	 * Counts the nodes with non-null data on the given row. The row counts as full when that
	 * number equals CommonUtils.getRowLen for the row. For example, 8 nodes on row 3 of a row of
	 * length 8 return true, while 7 return false.
	 */
	private boolean isBackgroundArea(int row,
									 T[][] arrs,
									 List<Node<T>> nodes)
	{
		boolean isBg = false;
		
		int count = 0;
		Iterator<Node<T>> iterator = nodes.iterator();
		while(iterator.hasNext())
		{
			Node<T> node = iterator.next();
			if(node!=null)
			{
				NodeData<T> data = node.getData();
				if(data!=null)
				{
					if(row==data.getRow())
					{
						count = count + 1;
					}
				}
			}
		}
			
		if(count==CommonUtils.getRowLen(arrs, row))
		{
			isBg = true;
		}
		
		return isBg;
	}
}
