/*
 * A Cell is the leaf grid: an M-row by N-column window of nodes anchored at its absolute position,
 * with links to its four neighbouring cells and an interim list of areas. toAreaList groups the
 * nodes into areas by flood-filling mergeable 8-connected neighbours through findArea, confined to
 * the window, while pureAreaList wraps all the nodes in a single area. Both rely on the nodes'
 * shared visited flag: once a node is marked it is never used to start or join another area in a
 * later toAreaList call. getTreshold keeps one threshold per level in a static map shared by all
 * cells.
 */
package ai.grid;

import ai.graph.Area;
import ai.graph.Node;
import ai.grid.common.NodeData;
import ai.grid.common.Rectangle;
import ai.grid.impl.AreaImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cell<T> extends Grid<T> {
	private static boolean _DEBUG_1 = false;
	private static boolean _DEBUG_2 = false;
	private static boolean _DEBUG_3 = false;
	static {
		if (AiGlobalGrid._DEBUG_LEVEL >= 3)
			_DEBUG_3 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 2)
			_DEBUG_2 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 1)
			_DEBUG_1 = true;
	}
	private static final int _APPROACH_MERGE = 3;
	private static final int _APPROACH_CELL = AiGlobalGrid.MERGE_CELL_DEFAULT;
	//--------------------------------	
	private static final int _SIZE_TRESHOLD = 1024;	
	
	protected List<Node<T>> childs = null; // child nodes
	private List<Area<T>> areas = null;	// interim areas
	private Cell<T> left = null;
	private Cell<T> right = null;
	private Cell<T> up = null;
	private Cell<T> down = null;
	public static int gCount = 0;
	public static Map<Integer, Integer> _trdMap = new HashMap<Integer, Integer>();;
	// size threshold per level, cached after the first call for that level
	public static int getTreshold(int level, long size) {
		// First candidate is max(size/1024, 1024); for example size 2,000,000 gives 1953.
		int tmpThd = (int) (size/_SIZE_TRESHOLD);
		int result = tmpThd > _SIZE_TRESHOLD? tmpThd:_SIZE_TRESHOLD;
		if (!_trdMap.containsKey(level)) {
			int threshold = 1;
			for (int i = 0; i < level; i++) {
				threshold *= AiGlobalGrid.M * AiGlobalGrid.N;
			}
			// The candidate is capped by (M*N)^level / (level^2 + 1); with M=N=3 and level 2 that
			// is 81/5 = 16, so the 1953 above becomes 16. The divisor is at least 1, so level 0
			// gives a cap of 1. The first result for a level is cached, and later calls for that
			// level return it whatever size they pass.
			threshold /= level * level + 1;
			if (result > threshold) result = threshold;
			_trdMap.put(level, result);
		} else {
			result = _trdMap.get(level);
		}
		return result;
	}
	
	public static int getInstanceCount() {
		return gCount;
	}
	
	
	public Cell() {
		this(null);
	}

	public Cell(List<Node<T>> childs) {
		super();
		if (childs != null) {
			// The constructor copies the given list, but setChilds stores the caller's list as it
			// is.
			this.childs = new ArrayList<Node<T>>(childs);
		}
		// The instance count only grows when the debug level is at least 1, so otherwise
		// getInstanceCount returns 0.
		if (_DEBUG_1) gCount++;
	}


	public List<Node<T>> getChilds() {
		return childs;
	}


	public Cell<T> setChilds(List<Node<T>> childs) {
		this.childs = childs;
		return this;
	}
	// getAreas, serve as Interim Areas during-process
	public List<Area<T>> getAreas() {
		return this.areas;
	}
	
	public Cell<T> setAreas(List<Area<T>> areas) {
		this.areas = areas;
		return this;
	}
	
	public Cell<T> setLeft(Cell<T> left) {
		this.left = left;
		return this;
	}
	
	public Cell<T> getLeft() {
		return left;
	}
	
	public Cell<T> getRight() {
		return right;
	}
	
	public Cell<T> setRight(Cell<T> right) {
		this.right = right;
		return this;
	}
	
	public Cell<T> getUp() {
		return up;
	}
	
	public Cell<T> setUp(Cell<T> up) {
		this.up = up;
		return this;
	}
	
	public Cell<T> getDown() {
		return down;
	}
	
	public Cell<T> setDown(Cell<T> down) {
		this.down = down;
		return this;
	}

	/**
	 * @return the areas formed by connected, unvisited nodes of this cell.
	 */
	public List<Area<T>> toAreaList() {
		int gridX = this.getAbsolute_x();
		int gridY = this.getAbsolute_y(); 
		List<Area<T>> areas = new ArrayList<Area<T>>();
		List<Node<T>> nodes = this.getChilds();
		// Requires childs to be set; each unvisited node that passes the handler's preFilter seeds
		// a new area, and the flood fill marks every node it absorbs, so no node ends up in two
		// areas.
		int len = nodes.size();
		for (int i = 0; i < len; i++) {
			Node<T> node = nodes.get(i);
			if (node.getVisited() != 1 && node.getmHander().preFilter(node)) {
				List<Node<T>> nodelist = new ArrayList<Node<T>>();
				this.findArea(node, nodelist, gridX, gridY);
				Area<T> area = (Area<T>) new AreaImpl<T>(nodelist);
				area.setLevels(1);
				area.setVisited(0);
				areas.add(area);
			}
		}
		return areas;
	}

	/**
	 * @return a single area made of all nodes of this cell; the nodes are marked visited.
	 */
	public List<Area<T>> pureAreaList() {
		List<Area<T>> areas = new ArrayList<Area<T>>();
		List<Node<T>> nodelist = this.getChilds();
		// The area is built over the cell's own child list. Marking every node visited afterwards
		// means a later toAreaList on these nodes creates no areas.
		Area<T> area = new AreaImpl<T>(nodelist);
		area.setLevels(1);
		area.setVisited(0);
		for (Node<T> node : nodelist) {
			node.setVisited(1);
		}
		areas.add(area);
		return areas;
	}

	public List<NodeData<T>> getDatas() {
		List<Node<T>> nodes = this.getChilds();
		List<NodeData<T>> datas = new ArrayList<NodeData<T>>();
		for (Node<T> node : nodes) {
			NodeData<T> data = node.getData();
			datas.add(data);
		}
		return datas;
	}
	
	// Recursively collects mergeable neighbours (8-connected) lying inside this cell's window.
	public boolean findArea(Node<T> node, List<Node<T>> nodelist, int gridX, int gridY) {
		boolean result = false;
		int nodeX = node.getData().getCol();
		int nodeY = node.getData().getRow();
		// Accepts a node only if its column lies in [gridX, gridX+N) and its row in [gridY,
		// gridY+M). For example, with gridX=3 and N=3, columns 3, 4 and 5 pass and column 6 fails.
		// A rejected node is neither added nor marked, so it stays free for the cell that owns it.
		if (gridX+AiGlobalGrid.N > nodeX && (nodeX>= gridX) && (gridY+AiGlobalGrid.M > nodeY) && (nodeY>= gridY)) {
			nodelist.add(node);
			// Marking before recursing is what stops two mergeable neighbours from recursing into
			// each other forever.
			node.setVisited(1); // mark as visited
			result = true;
			// direct neighbours first, then the diagonals
			Node<T> right = node.getRight();
			Node<T> left = node.getLeft();
			Node<T> down = node.getDown();
			Node<T> up = node.getUp();
			// The visit order (right, down, left, up, then the four diagonals) decides the order
			// in which nodes appear in nodelist.
			if (node.canMergeNode(right) && right.getVisited() != 1)
				this.findArea(right, nodelist, gridX, gridY);
			if (node.canMergeNode(down) && down.getVisited() != 1)
				this.findArea(down, nodelist, gridX, gridY);
			if (node.canMergeNode(left) && left.getVisited() != 1)
				this.findArea(left, nodelist, gridX, gridY);
			if (node.canMergeNode(up) && up.getVisited() != 1)
				this.findArea(up, nodelist, gridX, gridY);
			Node<T> upright = node.getUpRight();
			Node<T> upleft = node.getUpLeft();
			Node<T> downleft = node.getDownLeft();
			Node<T> downRight= node.getDownRight();
			
			if (node.canMergeNode(upright) && upright.getVisited() != 1)
				this.findArea(upright, nodelist, gridX, gridY);
			if (node.canMergeNode(upleft) && upleft.getVisited() != 1)
				this.findArea(upleft, nodelist, gridX, gridY);
			if (node.canMergeNode(downleft) && downleft.getVisited() != 1)
				this.findArea(downleft, nodelist, gridX, gridY);
			if (node.canMergeNode(downRight) && downRight.getVisited() != 1)
				this.findArea(downRight, nodelist, gridX, gridY);
			return result;
		}  else 
			return result;
	}

	@Override
	public Rectangle calcRectangle(int approach) {
		Rectangle result = null;
		int minX = this.getAbsolute_x();
		int minY = this.getAbsolute_y();
		// The rectangle covers the whole M by N window no matter which nodes exist. The approach
		// argument is ignored, and the constructor takes maxX, minX, maxY, minY in that order.
		int maxX = minX + AiGlobalGrid.N - 1;
		int maxY = minY + AiGlobalGrid.M - 1;
		result = new Rectangle(maxX , minX, maxY, minY);
		return result;
	}

	/**
	 * @param nodes
	 * @return true only for the fast approach when no node gradient exceeds 8
	 */
	public boolean isPure(List<Node<T>> nodes) {
		boolean result = false;
		if (_APPROACH_CELL == AiGlobalGrid.MERGE_CELL_FAST) {
			result = true;
			for (Node<T> node : nodes) {
				// The first node with a gradient above 8 makes the whole cell impure.
				if (node.getData().getGradient() > 8) {
					result = false;
					break;
				}	
			}
		}
		return result;
	}

}
