/*
 * Cuts a 2D array of values into blocks of M rows by N columns, scaled by x, and turns each
 * block's nodes into one Cell. gridNode is the full pipeline: it first runs BackgroundShading over
 * the whole NodeMatrix, then pads the data with makeupData, then calls splitNode. splitNode
 * registers one SplitNodeMapper per block with a MergeContainer and runs them, and each mapper
 * writes its Cell into a shared list at its row-major index. alignedRows and alignedCols hold the
 * block-grid size from the last splitNode call.
 */
package ai.grid.mr.splitter;

import ai.filter.grid.AreaSorter;
import ai.graph.Area;
import ai.graph.Node;
import ai.grid.AiGlobalGrid;
import ai.grid.Cell;
import ai.grid.common.AreaEdge;
import ai.grid.common.BackgroundShading;
import ai.grid.handler.CharacterMergeHandler;
import ai.grid.matrix.NodeMatrix;
import ai.grid.mr.container.MergeContainer;
import ai.mr.IContainer;
import ai.mr.IMapper;
import ai.mr.mapper.BaseMapper;
import ai.utils.grid.CommonUtils;
import ai.utils.grid.MakeupUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NodeSplit<T> {
	private static boolean _DEBUG_1 = false;
	private static boolean _DEBUG_2 = false;
	private static boolean _DEBUG_3 = false;
	private static boolean _DEBUG_4 = false;
	static {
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
	};

	/**
	 * Handles one block. It reads block coordinates X and Y, scale Z and block-grid width W from
	 * its parameters, then replaces slot Y * W + X of GRID_LIST with the Cell built for that
	 * block.
	 */
	private static class SplitNodeMapper<T> extends BaseMapper implements IMapper {
		private final NodeMatrix<T> localMatrix;

		public SplitNodeMapper(NodeMatrix<T> matrix) {
			this.localMatrix = matrix;
		}

		/**
		 * Collects nodes row by row over an M*z by N*z window whose top-left corner is at column
		 * N*x*z and row M*y*z. Positions with no node are skipped, so an edge block can hold fewer
		 * nodes. Example: with M=N=2, z=1, x=1, y=0 the window is columns 2-3 and rows 0-1.
		 */
		private List<Node<T>> initAreaNodes(final int x, final int y, final int z) {
			List<Node<T>> nodes = new ArrayList<Node<T>>();
			for (int i = 0; i < AiGlobalGrid.M * z; i++) {
				for (int j = 0; j < AiGlobalGrid.N * z; j++) {
					final int _x = AiGlobalGrid.N * x * z + j;
					final int _y = AiGlobalGrid.M * y * z + i;
					Node<T> node = null;
					node = this.localMatrix.findNodeByRowsCols(_y, _x);
					if (node != null) {
						nodes.add(node);
					}
				}
			}
			return nodes;
		}

		@SuppressWarnings("unchecked")
		public List<?> myMapping() {
			List<?> result = new ArrayList<Object>();
			int x = (Integer) this.getParameters().get("X");
			int y = (Integer) this.getParameters().get("Y");
			int z = (Integer) this.getParameters().get("Z");
			int w = (Integer) this.getParameters().get("W");
			// Absolute coordinates are the position of the block's top-left node; relative
			// coordinates are the block index.
			int _x = AiGlobalGrid.N * x * z;
			int _y = AiGlobalGrid.M * y * z;
			List<Cell<T>> grids = (List<Cell<T>>) this.getParameters().get("GRID_LIST");
			List<Node<T>> nodes = initAreaNodes(x, y, z);
			Cell<T> grid = new Cell<T>(nodes);
			// Purity is checked on the block's nodes and used only to clear the flag, never to set
			// it.
			if (!grid.isPure(nodes)) {
				grid.setPure(false);
			}
			grid.setAbsolute_x(_x).setAbsolute_y(_y);
			grid.setRelative_x(x).setRelative_y(y);
			// Uses set rather than add, so the slot must already exist; splitNode adds a null
			// placeholder for each block before running the mappers.
			grids.set(y * w + x, grid);
			return result;
		}
	}

	private NodeMatrix<T> matrix;
	private int alignedRows;//Row
	private int alignedCols;//Column

	public NodeSplit(NodeMatrix<T> relation) {
		this.matrix = relation;
	}

	public List<Cell<T>> gridNode(final T[][] datas, final int x, Class<T> clazz) {
		if (_DEBUG_1)
			System.out.println("Calculating Border");
		// Runs over the whole matrix before any block is built, so the mappers read nodes that
		// have already been processed.
		BackgroundShading.mutiCalcNodes(this.matrix);
		if (_DEBUG_4)
			System.out.println("[DEBUG-4]mutiCalcNodes()..." + datas.length + " : " + datas[0].length);
		final T[][] tmpDatas = makeupData(datas, x, clazz);
		if (_DEBUG_4)
			System.out.println("[DEBUG-4]makeupData()..." + tmpDatas.length + " : " + tmpDatas[0].length);
		List<Cell<T>> grids = splitNode(tmpDatas, x);
		if (_DEBUG_4)
			System.out.println("[DEBUG-4]splitNode()..." + grids.size());
		return grids;
	}

	public List<Cell<T>> splitNode(final T[][] datas, final int x) {
		final IContainer container = new MergeContainer();
		final int maxcol = CommonUtils.getMaxcol(datas);
		final int maxrow = datas.length;
		// Integer division drops columns and rows beyond the last full block, which is why
		// gridNode pads first. Example: 13 columns with N*x=4 give 3 block columns.
		this.setCols(maxcol / (AiGlobalGrid.N * x));
		this.setRows(maxrow / (AiGlobalGrid.M * x));
		if (_DEBUG_4)
			System.out.println("[DEBUG-4]" + "alignedRows:" + "alignedCols" + "----" + this.alignedRows + ":" + this.alignedCols + " with X : " + x);
		List<Cell<T>> grids = Collections.synchronizedList(new ArrayList<Cell<T>>(alignedRows * alignedCols));
		for (int i = 0; i < this.alignedRows; i++) {
			for (int j = 0; j < this.alignedCols; j++) {
				SplitNodeMapper<T> splitMapper = new SplitNodeMapper<T>(this.matrix);
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("X", j);
				parameters.put("Y", i);
				parameters.put("Z", x);
				parameters.put("W", this.alignedCols);
				// One null placeholder is added per block before its mapper is registered. When
				// the container runs, every index y * alignedCols + x that a mapper sets therefore
				// already exists.
				grids.add(null);
				parameters.put("GRID_LIST", grids);
				splitMapper.setParameters(parameters);
				container.registerMapper(splitMapper);
			}
		}
		// The mappers fill the list during run, and the list is returned after close.
		container.run();
		container.close();
		return grids;
	}

	/**
	 * Prints each cell's nodes, breaking the line after every M nodes. A cell with fewer than M
	 * nodes never hits that break, so it gets a closing newline instead.
	 */
	public void printGrids(List<? extends Cell<T>> areas) {
		Iterator<? extends Cell<T>> iterator = areas.iterator();
		while (iterator.hasNext()) {
			Cell<T> area = iterator.next();
			System.out.println("-----------Area start--------------- ");
			List<Node<T>> nodes = area.getChilds();
			for (int j = 0; j < nodes.size(); j++) {
				System.out.print(nodes.get(j) + "->");
				if ((j + 1) % AiGlobalGrid.M == 0) {
					System.out.println();
				}
			}
			if (nodes.size() < AiGlobalGrid.M) {
				System.out.println();
			}
			System.out.println("-------------Area end---------------\n");
		}
	}

	/**
	 * Uses the same layout as printGrids, applied to Area objects.
	 */
	public void printAreas(List<? extends Area<T>> areas) {
		Iterator<? extends Area<T>> iterator = areas.iterator();
		while (iterator.hasNext()) {
			Area<T> area = iterator.next();
			System.out.println("-----------Area start--------------- ");
			List<Node<T>> nodes = area.getChilds();
			for (int j = 0; j < nodes.size(); j++) {
				System.out.print(nodes.get(j) + "->");
				if ((j + 1) % AiGlobalGrid.M == 0) {
					System.out.println();
				}
			}
			if (nodes.size() < AiGlobalGrid.M) {
				System.out.println();
			}
			System.out.println("-------------Area end---------------\n");
		}
	}

	/**
	 * Returns at once on null or empty input. Otherwise it prints the areas in AreaSorter order,
	 * titled with their index, and adds edge dumps at debug levels 4 and 3. The external edge is
	 * dumped only for areas of size 3 or less.
	 */
	public void printAreas(List<Area<T>> areas, String title) {
		if (areas == null || areas.size() == 0)
			return;
		AreaSorter<T> aFilter = new AreaSorter<T>();
		List<Area<T>> newareas = aFilter.sortAreas(areas, null, 3);
		for (int k = 0; k < newareas.size(); k++) {
			Area<T> area = newareas.get(k);
			area.print(title + k, "printAreas()");
			if (_DEBUG_4) {
				AreaEdge<T> innerEdge = area.getInnerEdge();
				innerEdge.print("[DEBUG-4]Inner Edge Of " + title);
				AreaEdge<T> envelopeEdge = area.getEnvelopeEdge();
				envelopeEdge.print("[DEBUG-4]Envelope Of " + title);
			}
			if (_DEBUG_3 && area.size() <= 3) {
				AreaEdge<T> externalEdge = area.getExternalEdge(2, 3);
				externalEdge.print("[DEBUG-3]Outter Of " + title);
			}

		}
	}

	/**
	 * Delegates padding to MakeupUtil with the global M and N block sizes, passing clazz along for
	 * building the typed result array.
	 */
	public T[][] makeupData(final T[][] datas, final int x, final Class<T> clazz) {
		T[][] result = null;
		MakeupUtil<T> mu = new MakeupUtil<T>();
		result = mu.makeupData(datas, x, AiGlobalGrid.M, AiGlobalGrid.N, clazz);
		return result;
	}

	public int getRows() {
		return alignedRows;
	}

	public void setRows(int rows) {
		this.alignedRows = rows;
	}

	public int getCols() {
		return alignedCols;
	}

	public void setCols(int cols) {
		this.alignedCols = cols;
	}

	/**
	 * Demo that runs a ragged two-row character array through the full gridNode pipeline at scale
	 * 1 and prints the resulting cells.
	 */
	public static void main(String[] args) {
		Character[][] arr = { { '/', '/', 'a', 's', 'd', 'a', 's', 'd', 'a', 's', 'd', 'a' }, { '中', '文' } };
		NodeMatrix<Character> relations = new NodeMatrix<Character>(arr, new CharacterMergeHandler(), Character.class);
		NodeSplit<Character> areaSplit = new NodeSplit<Character>(relations);
		List<Cell<Character>> areas = areaSplit.gridNode(arr, 1, Character.class);
		areaSplit.printGrids(areas);
	}
}
