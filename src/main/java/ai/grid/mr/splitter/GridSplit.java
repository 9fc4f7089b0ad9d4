/*
 * Groups grid cells into Turtle hierarchies. The array form of splitGrid wraps each Cell in its
 * own Turtle, tagged with its column and row. The list form reads a flat row-major list of turtles
 * of a given width as a grid and gathers each zFactor by zFactor block into a parent Turtle, so
 * repeated calls build coarser levels. makeupArea pads a cell array to whole multiples of the M
 * and N block sizes scaled by x. The rows and cols fields hold the dimensions from the last
 * splitGrid call.
 */
package ai.grid.mr.splitter;

import ai.grid.AiGlobalGrid;
import ai.grid.Cell;
import ai.grid.Grid;
import ai.grid.Turtle;
import ai.grid.handler.CharacterMergeHandler;
import ai.grid.matrix.GridMatrix;
import ai.grid.matrix.NodeMatrix;
import ai.mr.IMapper;
import ai.mr.mapper.BaseMapper;
import ai.utils.grid.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GridSplit<T> {
	private static boolean _DEBUG_1 = false;
	private static boolean _DEBUG_2 = false;
	private static boolean _DEBUG_3 = false;
	private static boolean _DEBUG_4 = false;
	private static boolean _DEBUG_5 = false;

	static {
		// Each flag is on when the global debug level is at least its number, so a higher level
		// also enables every lower flag.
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
	};

	/**
	 * Builds the parent Turtle for block (X, Y) from the Z by Z turtles found in GRID_RELATION. It
	 * writes that parent into GRID_LIST at row-major index Y * W + X with set, so the list must
	 * already hold a slot at that index.
	 */
	private static class SplitGridMapper<T> extends BaseMapper implements IMapper {

		@SuppressWarnings("unchecked")
		public List<?> myMapping() {
			List<?> result = new ArrayList<Object>();
			int x = (Integer) this.getParameters().get("X");
			int y = (Integer) this.getParameters().get("Y");
			int z = (Integer) this.getParameters().get("Z");
			int w = (Integer) this.getParameters().get("W");
			List<Turtle<T>> grids = (List<Turtle<T>>) this.getParameters().get("GRID_LIST");
			GridMatrix<T> relation = (GridMatrix<T>) this.getParameters().get("GRID_RELATION");
			List<Turtle<T>> smallArea = initAreas(x, y, z, relation);

			Turtle<T> myTurtles = new Turtle<T>(smallArea);
			myTurtles.setAbsolute_x(x).setAbsolute_y(y);
			grids.set(y * w + x, myTurtles);
			return result;
		}

		/**
		 * Block (x, y) covers columns x*z to x*z+z-1 and rows y*z to y*z+z-1; for example x=1,
		 * y=2, z=2 visits columns 2-3 and rows 4-5. The outer loop runs over columns, so the list
		 * is column-major, and each lookup passes the row first.
		 */
		private List<Turtle<T>> initAreas(final int x, final int y, final int z, final GridMatrix<T> relation) {
			List<Turtle<T>> areas = new ArrayList<Turtle<T>>();
			for (int i = 0; i < z; i++) {
				for (int j = 0; j < z; j++) {
					final int _x = x * z + i;
					final int _y = y * z + j;
					final Turtle<T> area = new Turtle<T>(relation.findGridByRowsCols(_y, _x));
					areas.add(area);
				}
			}
			return areas;
		}
	}

	private final GridMatrix<T> matrix;
	private int rows;
	private int cols;

	public GridSplit(GridMatrix<T> relation) {
		this.matrix = relation;
	}

	/**
	 * Returns null for a null array or a null first row, while an empty outer array throws at
	 * datas[0]. The column count comes from the first row only, so a longer later row is cut off
	 * and a shorter one throws.
	 */
	public List<Turtle<T>> splitGrid(final Cell<T>[][] datas) {
		if (datas == null)
			return null;
		if (datas[0] == null)
			return null;
		this.rows = datas.length;
		this.cols = datas[0].length;
		List<Turtle<T>> grids = new ArrayList<Turtle<T>>(rows * cols);
		if (_DEBUG_1)
			System.out.printf("Initializing --- Area Row: %d Area Col: %d\n", rows, cols);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				Turtle<T> gridT = new Turtle<T>(datas[i][j]);
				gridT.setRelative_x(j).setRelative_y(i);
				// A turtle that starts out pure is downgraded when its source cell is not pure;
				// one that is already impure stays impure.
				if (gridT.isPure()) {
					if (!datas[i][j].isPure()) {
						gridT.setPure(false);
					}
				}
				grids.add(gridT);
			}
		}
		return grids;
	}

	public List<Turtle<T>> splitGrid(final List<Turtle<T>> datas, final int zFactor, final int width) {
		this.cols = width;
		// Integer division drops any trailing turtles that do not fill a whole row of the given
		// width.
		this.rows = datas.size() / width;
		final int rowm_min = rows / zFactor;
		final int coln_min = cols / zFactor;
		final int rowm_rmd = rows % zFactor;
		final int coln_rmd = cols % zFactor;
		// Rounds up so a partial block at the edge still becomes a parent. Example: rows=5 and
		// zFactor=2 give rowm_min=2, rowm_rmd=1 and rowm_max=3.
		final int rowm_max = rows % zFactor == 0 ? rows / zFactor : rows / zFactor + 1;
		final int coln_max = cols % zFactor == 0 ? cols / zFactor : cols / zFactor + 1;
		List<Turtle<T>> grids = new ArrayList<Turtle<T>>(rowm_max * coln_max);
		if (_DEBUG_1)
			System.out.printf("[Landing]Area Row: %d Area Col: %d\n", rows, cols);
		for (int m = 0; m < rowm_max; m++) {
			for (int n = 0; n < coln_max; n++) {
				List<Turtle<T>> subturtles = new ArrayList<Turtle<T>>();
				// Only the last block row or column takes the remainder size. When the dimension
				// is an exact multiple, m never reaches rowm_min, so every block uses zFactor. In
				// the example above, m=2 gets innerM=1.
				final int innerM = m >= rowm_min ? rowm_rmd : zFactor;
				final int innerN = n >= coln_min ? coln_rmd : zFactor;
				int absoluteX = -1;
				int absoluteY = -1;
				for (int i = 0; i < innerM; i++) {
					for (int j = 0; j < innerN; j++) {
						// Maps the block offset back to the flat row-major index. Example:
						// width=5, zFactor=2, m=1, n=2, i=1, j=0 gives (2+1)*5 + 4 = 19.
						Turtle<T> tmpturtle = datas.get((m * zFactor + i) * width + (n * zFactor + j));
						// The parent takes its absolute position from its top-left child.
						if (i == 0 && j == 0) {
							absoluteX = tmpturtle.getAbsolute_x();
							absoluteY = tmpturtle.getAbsolute_y();
						}
						// Rewrites each child's relative coordinates to its offset inside the new
						// block, which mutates the turtles in the input list.
						tmpturtle.setRelative_x(j).setRelative_y(i);
						subturtles.add(tmpturtle);
					}
				}
				if (subturtles.size() > 0) {
					Turtle<T> newturtle = new Turtle<T>(subturtles);
					for (Turtle<T> gt : subturtles) {
						if (_DEBUG_5)
							System.out.println("[DEBUG-5] Is Sub Pure: " + gt.isPure() + " - Levels: " + gt.getLevels());
						// A single impure child makes the parent impure, and the scan stops at the
						// first such child.
						if (!gt.isPure()) {
							newturtle.setPure(false);
							break;
						}
					}
					if (_DEBUG_5)
						System.out.println("[DEBUG-5] Is New Pure: " + newturtle.isPure() + " - Levels: " + newturtle.getLevels());
					// Only a parent that stays pure also copies in the cells of all its children.
					if (newturtle.isPure()) {
						for (Turtle<T> gt : subturtles) {
							newturtle.addCells(gt.getCells());
						}
					}
					newturtle.setAbsolute_x(absoluteX).setAbsolute_y(absoluteY);
					// The parent's relative coordinates are its block column n and block row m
					// within the coarser grid.
					newturtle.setRelative_x(n).setRelative_y(m);
					grids.add(newturtle);
				}
			}
		}
		return grids;
	}

	/**
	 * Prints a turtle tree recursively. A turtle with null children is treated as a leaf and its
	 * source grid is printed; otherwise its children are printed nested between its start and end
	 * markers.
	 */
	public void printAreas(final List<Turtle<T>> turtles) {
		Iterator<Turtle<T>> iterator = turtles.iterator();
		while (iterator.hasNext()) {
			Turtle<T> area = iterator.next();
			System.out.println("Area start---------------  x is " + area.getAbsolute_x() + "  y is " + area.getAbsolute_y());
			List<Turtle<T>> grids = area.getChilds();
			if (grids == null) {
				Grid<T> grid = area.getSource();
				System.out.println(grid + "->");
			} else {
				printAreas(grids);
			}
			System.out.println("Area end ");
		}
	}

	/**
	 * Pads to a row count that is a multiple of M*x and a column count, taken from the widest row,
	 * that is a multiple of N*x. Positions beyond the input stay null. Example: with M*x=4 and 5
	 * rows, rowm=2, giving 8 rows.
	 */
	public Cell<T>[][] makeupArea(final Cell<T>[][] datas, final int x) {
		Cell<T>[][] newDatas = null;
		final int rows = datas.length;
		final int maxcols = CommonUtils.getMaxcol(datas);
		final int rowm = rows % (AiGlobalGrid.M * x) == 0 ? rows / (AiGlobalGrid.M * x) : rows / (AiGlobalGrid.M * x) + 1;
		final int coln = maxcols % (AiGlobalGrid.N * x) == 0 ? maxcols / (AiGlobalGrid.N * x) : maxcols / (AiGlobalGrid.N * x) + 1;
		final int rowsm = rowm * (AiGlobalGrid.M * x);
		final int colsn = coln * (AiGlobalGrid.N * x);
		newDatas = new Cell[rowsm][colsn];
		for (int m = 0; m < rowsm; m++) {
			for (int n = 0; n < colsn; n++) {
				// Rows may differ in length, so each column is checked against the length of its
				// own row.
				if (m < datas.length && n < datas[m].length) {
					newDatas[m][n] = datas[m][n];
				}
			}
		}
		return newDatas;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	/**
	 * Demo that builds a NodeMatrix from a ragged character array, splits its nodes into cells
	 * with NodeSplit, arranges the cells in a GridMatrix and prints one Turtle per cell.
	 */
	public static void main(String[] args) {
		Character[][] arr = { { '中', 'E', '中', '中', '文' }, { 'A', 'B', '中', 'D', 'B', 'C' }, { '中', '中', 'F', '中', 'A', 'A' },
				{ '中', '中', 'F', '中' } };
		NodeMatrix<Character> relations = new NodeMatrix<Character>(arr, new CharacterMergeHandler(), Character.class);
		NodeSplit<Character> nodeSplit = new NodeSplit<Character>(relations);
		// Padding first lets the integer division in splitNode cover every input character.
		final Character[][] datas = nodeSplit.makeupData(arr, 1, Character.class);
		List<Cell<Character>> areas = nodeSplit.splitNode(datas, 1);
		nodeSplit.printGrids(areas);
		GridMatrix<Character> areaRelation = new GridMatrix<Character>(areas, nodeSplit.getRows(), nodeSplit.getCols());
		Cell<Character>[][] myAreas = areaRelation.toMatrix(areas, nodeSplit.getRows(), nodeSplit.getCols());
		GridSplit<Character> areaSplit = new GridSplit<Character>(areaRelation);
		areaSplit.printAreas(areaSplit.splitGrid(myAreas));
	}
}
