/*
 * Collects the areas reachable from one starting turtle inside a square window of the grid and
 * merges them as it goes. myMapping reads the turtle and the window corner from the parameter map.
 * The recursive findArea then walks through unvisited right, left, down and up neighbours, marking
 * each one visited and folding its active areas into one shared list via MergeAreas. That list is
 * added to the AREA_LIST set supplied by the caller, and the returned list is always empty.
 */
package ai.grid.mr.mapper;

import ai.calc.grid.MergeAreas;
import ai.graph.Area;
import ai.graph.Node;
import ai.grid.AiGlobalGrid;
import ai.grid.Turtle;
import ai.mr.IMapper;
import ai.mr.mapper.BaseMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AreaMapper<T> extends BaseMapper implements IMapper {

	private static boolean _DEBUG_1 = false ;
	private static boolean _DEBUG_2 = false ;
	private static boolean _DEBUG_3 = false ;
	private static final int _APPROACH_SPARSE;
	
	static {
		// Debug flags are cumulative: a level of 2 turns on _DEBUG_2 and _DEBUG_1 but not
		// _DEBUG_3.
		if(AiGlobalGrid._DEBUG_LEVEL>=3) _DEBUG_3=true;
		if(AiGlobalGrid._DEBUG_LEVEL>=2) _DEBUG_2=true;
		if(AiGlobalGrid._DEBUG_LEVEL>=1) _DEBUG_1=true;
		_APPROACH_SPARSE=AiGlobalGrid.SPARSE_GRID_DEFAULT;
	}

	public AreaMapper() {
		super();
	}


	/**
	 * X, Y, Z and D must all be present as Integers, because casting a missing value to int fails
	 * on unboxing. Z is the neighbour step and window scale, and D is the level handed to
	 * MergeAreas.
	 */
	public List<?> myMapping() {
		if (_DEBUG_3) System.out.println("[DEBUG-3]Coming into myMapping@AreaMapper...");
		List<?> result = new ArrayList<Object>();
		Set<Area<T>> newareas = (Set<Area<T>>) this.getParameters().get(
				"AREA_LIST");
		Turtle<T> turtle = (Turtle<T>) this.getParameters().get("GRID_LIST");
		int x = (int) this.getParameters().get("X");
		int y = (int) this.getParameters().get("Y");
		int z = (int) this.getParameters().get("Z");
		int d = (int) this.getParameters().get("D");
		// 如果turtle为空或已访问，就不做了
		if (turtle == null || turtle.getVisited() == 1)
			return result;

		if (_DEBUG_1) System.out.println("Finding Area...");
		List<Area<T>> arealists = new ArrayList<Area<T>>();
		findArea(turtle, arealists, x, y, z, d);
		// Results leave only through this shared set, so equal areas found by several calls
		// collapse into one entry.
		newareas.addAll(arealists);   
		return result;

	}

	/**
	 * Depth-first flood fill that returns true only when this turtle lies in the window; the
	 * return values of the recursive calls are ignored. The window is gridX <= x < gridX +
	 * zFactor*levels, and likewise for y. For example, gridX 10, zFactor 2 and 3 levels accept x
	 * from 10 to 15. The width uses each turtle's own levels, so the window can differ from turtle
	 * to turtle.
	 */
	private boolean findArea(Turtle<T> turtle, List<Area<T>> areas, int gridX,
			int gridY, int zFactor, int level) {
		boolean result = false;
		int turtleX = (int) turtle.getAbsolute_x();
		int turtleY = (int) turtle.getAbsolute_y();
		int turtleZ = (int) zFactor*turtle.getLevels();
		if (turtle.getVisited() == 1)
			return result;

		// 如果以上条件不满足，返回false
		// 否则
		if (gridX + turtleZ > turtleX
				&& turtleX >= gridX
				&& gridY + turtleZ > turtleY
				&& turtleY >= gridY) {// TURTLE
																			// IS
																			// HERE
			result = true;
			// Marked before any neighbour is visited, so a cycle of neighbours that leads back
			// here stops instead of recursing forever.
			turtle.setVisited(1);

			// 边界条件
			List<Area<T>> myareas = turtle.getActiveAreas();
			// A turtle with no active areas is still marked visited, but it is a dead end: its
			// neighbours are not explored from here.
			if (myareas == null) return result;
			Turtle<T> right = turtle.getRight(zFactor);
			Turtle<T> left = turtle.getLeft(zFactor);
			Turtle<T> up = turtle.getUp(zFactor);
			Turtle<T> down = turtle.getDown(zFactor);

			// 现在假如有10个区， 10的集合，现在要看新的区， 是否有任何一个新区， 会和十的人员连接到一起，
			// 会合并，9-1，会合并
			List<Area<T>> merged = new MergeAreas<T>().mergeAreas(areas,
					myareas, level);
			// The list is replaced in place rather than reassigned, because every level of the
			// recursion holds the same list object and must see the merge.
			areas.clear();
			areas.addAll(merged);// 把自己的区域加入进来，形成一个新的合并区域集合

			// 各自探索，递归时，将两个区域拼接成新的区域
			// 那么, 边界如何检测呢？只要周围的边界已经被打上标记了，不需要再找了

			// 通过指针的引用，就可以自由漫游了
			// 通过areas的传递，就可以自由整合了
					if(right!= null && right.getVisited() != 1){
					// Neighbours go in the order right, left, down, up. Each visited check is
					// repeated because an earlier branch may already have reached that neighbour.
					findArea(right, areas, gridX, gridY, zFactor, level);
					}
					if(left != null && left.getVisited() != 1){
					findArea(left, areas, gridX, gridY, zFactor, level);
					}
					
					if(down != null && down.getVisited() != 1){
					findArea(down, areas, gridX, gridY, zFactor, level);
					}
					if(up != null && up.getVisited() != 1){
					findArea(up, areas, gridX, gridY, zFactor, level);
				}

		}
		return result;
	}

	/**
	 * Requires a non-empty active area list on the turtle, since it reads element 0. It moves
	 * accumulated areas that share nodes with that area into the turtle's list. Then, for each
	 * in-bound neighbour, it merges both turtles' areas at level 0 into areas and recurses. It
	 * returns the last recursion's result, or false if none ran.
	 */
	private boolean findArea(Turtle<T> turtle, List<Area<T>> areas, int gridX,
			int gridY, int zFactor) {
		boolean result = false;
		// 这里还带了个区域合并，应该没问题，封装成方法使用
		List<Node<T>> nodes1 = turtle.getActiveAreas().get(0).getChilds();
		Turtle<T> right = turtle.getRight(zFactor);
		Turtle<T> left = turtle.getLeft(zFactor);
		turtle.getUp(zFactor);
		Turtle<T> down = turtle.getDown(zFactor);

		List<Node<T>> nodes2 = new ArrayList<Node<T>>();
		Area<T> newArea;
		// turtle这个微观对象， 有非常多的途径，可以寻找到最终的网络
		// 左，右，上，下（都牵扯到area对象或集合的管理），理论上得到arealist就好
		for (int i = 0; i < areas.size(); i++) {
			System.out.println("Loop 1");
			System.out.println("areas.size()=" + areas.size());
			newArea = areas.get(i);
			nodes2 = newArea.getChilds();
			System.out.println("Collection.disjoint");
			if (!Collections.disjoint(nodes1, nodes2)) {
				System.out.println("Removing Current Area");
				areas.remove(newArea);
				i--;// not i++
				turtle.getActiveAreas().add(newArea);
			}
		}
		System.out.println("Finished adding areas with identical elements");

		// Only upper bounds are checked: for gridX 3 and an N of 100, a neighbour qualifies while
		// its absolute x is at most 302.
		if (right != null
				&& right.getVisited() != 1
				&& gridX * AiGlobalGrid.N + 2 >= right.getAbsolute_x()
				&& gridY * AiGlobalGrid.M + 2 >= right.getAbsolute_y())
		{

			List<Area<T>> areas1 = turtle.getActiveAreas();
			List<Area<T>> areas2 = right.getActiveAreas();
			List<Area<T>> newAreas = new ArrayList<Area<T>>();
			List<Area<T>> newAreasList = new ArrayList<Area<T>>();
			// Both sides' areas are removed first, so the merged replacement does not sit beside
			// its own parts.
			areas.removeAll(new HashSet<Area<T>>(areas1));
			newAreas.addAll(areas1);
			if (areas2 != null) {
				areas.removeAll(new HashSet<Area<T>>(areas2));
				newAreas.addAll(areas2);
				MergeAreas<T> ma = new MergeAreas<T>();
				System.out.println("Merging Area");
				newAreasList = ma.mergeAreas(areas1, areas2, 0);// 相接，merge了，而不改变
				areas.addAll(newAreasList);// 往自己已知区域中添加，最终自己区域仍然是唯一的
				right.getActiveAreas().clear();
			} else {
				areas.addAll(newAreas);
			}

			System.out.println("Recursing Right");
			result = findArea(right, areas, gridX, gridY, zFactor);
		}

		// Unlike the other directions, this branch runs unless both the turtle and down are
		// already visited. It is also the only branch that marks the turtle visited.
		if (down != null
				&& !(turtle.getVisited() == 1 && down.getVisited() == 1)
				&& gridX * AiGlobalGrid.N + 2 >= down.getAbsolute_x()
				&& gridY * AiGlobalGrid.M + 2 >= down.getAbsolute_y())// /不除不取余
		{

			turtle.setVisited(1);
			if (down.getActiveAreas() != null) {
				nodes1 = down.getActiveAreas().get(0).getChilds();
				for (int i = 0; i < areas.size(); i++) {
					System.out.println("Loop 2");
					System.out.println("areas.size()=" + areas.size());
					newArea = areas.get(i);
					nodes2 = newArea.getChilds();
					System.out.println("Collection.disjoint");
					if (!Collections.disjoint(nodes1, nodes2)) {
						System.out.println("Removing Current Area");
						areas.remove(newArea);
						i--;// not i++
						down.getActiveAreas().add(newArea);

					}
				}
			}


			List<Area<T>> areas1 = turtle.getActiveAreas();
			List<Area<T>> areas2 = down.getActiveAreas();
			List<Area<T>> newAreas = new ArrayList<Area<T>>();
			List<Area<T>> newAreasList = new ArrayList<Area<T>>();
			areas.removeAll(new HashSet<Area<T>>(areas1));
			newAreas.addAll(areas1);
			if (areas2 != null) {
				areas.removeAll(new HashSet<Area<T>>(areas2));
				newAreas.addAll(areas2);
				MergeAreas<T> ma = new MergeAreas<T>();

				// Only the down branch resets the visited mark of every area on both sides to 0
				// before merging.
				for (Area<T> area : areas1) {
					area.setVisited(0);
				}
				for (Area<T> area : areas2) {
					area.setVisited(0);
				}
				System.out.println("Merging Area");
				newAreasList = ma.mergeAreas(areas1, areas2, 0);
				areas.addAll(newAreasList);
				down.getActiveAreas().clear();
			} else {
				areas.addAll(newAreas);
			}

			System.out.println("Recursing Down");
			result = findArea(down, areas, gridX, gridY, zFactor);
		}

		if (left != null && left.getVisited() != 1
				&& gridX * AiGlobalGrid.N + 2 >= left.getAbsolute_x()
				&& gridY * AiGlobalGrid.M + 2 >= left.getAbsolute_y())// /不除不取余
		{

			List<Area<T>> areas1 = turtle.getActiveAreas();
			List<Area<T>> areas2 = left.getActiveAreas();
			List<Area<T>> newAreas = new ArrayList<Area<T>>();
			List<Area<T>> newAreasList = new ArrayList<Area<T>>();
			areas.removeAll(new HashSet<Area<T>>(areas1));
			newAreas.addAll(areas1);
			if (areas2 != null) {
				areas.removeAll(new HashSet<Area<T>>(areas2));
				newAreas.addAll(areas2);
				MergeAreas<T> ma = new MergeAreas<T>();
				System.out.println("Merging Area");
				newAreasList = ma.mergeAreas(areas1, areas2, 0);
				areas.addAll(newAreasList);
				left.getActiveAreas().clear();
			} else {
				areas.addAll(newAreas);
			}

			System.out.println("Recursing Left");
			result = findArea(left, areas, gridX, gridY, zFactor);
		}
		// Appends the turtle's remaining areas, skipping any already present, so none appears
		// twice.
		for (Area<T> area : turtle.getActiveAreas()) {
			if (!areas.contains(area))
				areas.add(area);
		}
		return result;

	}

}
