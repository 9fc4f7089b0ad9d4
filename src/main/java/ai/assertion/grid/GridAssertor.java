/*
 * Computes coverage checks over a grid's areas, and both methods are static and keep no state
 * between calls. assertParts gives the share of a height by width grid taken up by the summed area
 * sizes. assertOverlap checks whether any two areas claim the same cell.
 */
package ai.assertion.grid;

import ai.graph.Area;
import ai.graph.Node;
import ai.grid.AiGlobalGrid;

import java.awt.Point;
import java.util.HashSet;
import java.util.List;

public class GridAssertor
{
	private static boolean 						_DEBUG_1 = false;
	private static boolean						_DEBUG_2 = false;
	private static boolean						_DEBUG_3 = false;
	private static boolean						_DEBUG_4 = false;
	private static boolean						_DEBUG_5 = false;
	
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

	/**
	 * Sums area.size() over all areas and divides by the cell count. For example, sizes 30 and 20
	 * on a 10 by 10 grid give 50/100 = 0.5. A null or empty list gives 0.0, and a zero height or
	 * width turns the double division into NaN or Infinity.
	 */
	public static double assertParts(List<Area<Integer>> areas,int height,int width)
	{
		double totalSize = 0;
		if(areas!=null&&areas.size()>0)
		{	
			for(Area<Integer> area : areas)
			{
				totalSize = totalSize + area.size();
			}
		}
		
		return totalSize/(height*width);
	}
	
	/**
	 * Gathers each child node's absolute coordinates into a set of points, with the two axes
	 * crossed, which does not change uniqueness. The returned value comes only from comparing the
	 * number of distinct points with the summed sizes. A null or empty list returns true.
	 */
	public static boolean assertOverlap(List<Area<Integer>> areas)
	{
		boolean result = true;
		int totalSize = 0;
		HashSet<Point> set = new HashSet<Point>();
		if(areas!=null&&areas.size()>0)
		{
			for(Area<Integer> area : areas)
			{
				totalSize = totalSize + area.size();
				
				List<Node<Integer>> childNodes = area.getChilds();
				
				for(Node<Integer> n : childNodes)
				{
					int y = n.getAbsolute_x();
					int x = n.getAbsolute_y();
					if(set.contains(new Point(x,y)))
					{
						result = false;
						break;
					}
					else
					{
						set.add(new Point(x,y));
					}
				}
			}
			
			if(set.size() == totalSize)
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		
		return result;
	}
}
