/*
 * Abstract base for grid levels such as Cell and Turtle. It holds a purity flag, the source cell,
 * the parent turtle, a list of cells, row and column counts, and a bounding rectangle that is
 * computed lazily. The purity flag controls cell storage: while it is false, addCell and addCells
 * drop their input and getCells returns an empty list, even if cells were added earlier.
 */
package ai.grid;

import ai.graph.Base;
import ai.grid.common.Rectangle;

import java.util.ArrayList;
import java.util.List;

public abstract class Grid<T> extends Base {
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
	
	//----nodes in this Grid confined in 3x3 in initiation level-> 0
	protected boolean isPure = true; // 1:not needs deeper recursion, 0:Needs deeper scan
	protected Cell<T> source = null;  // primary grid splitting source matrix;
	protected Turtle<T> parent = null;  // grid merge sub-module turtles, for un-pure 2nd.merge
	protected List<Cell<T>> cells = new ArrayList<Cell<T>>();
	protected int cols = 0;
	protected int rows = 0;
		
	protected Rectangle etrRecT = null;
	
	public Grid() {
		this(-1,-1,-1,-1);
	}

	public Grid(int absolute_x, int absolute_y, int relative_x, int relative_y) {
		super(absolute_x, absolute_y, relative_x, relative_y);
	}

	public boolean isPure() {
		return isPure;
	}

	public Grid<T> setPure(boolean pure) {
		this.isPure = pure;
		return this;
	}
	
	public Grid<T> addCell(Cell<T> cell) {
		if (this.isPure) {
			cells.add(cell);
		}
		return this;
	}
	
	public Grid<T> addCells(List<Cell<T>> cells) {
		if (this.isPure) {
			this.cells.addAll(cells);
		}
		if (_DEBUG_5) System.out.println("[DEBUG-5]isPure@addCells(): "+this.isPure+" - cells: "+this.cells);
		return this;
	}

	/**
	 * if (isPure) { cells.size() > 0 ? cells
	 *                          : source (if set);
	 * } else an empty list
	 * */
	public List<Cell<T>> getCells() {
		if (_DEBUG_5) System.out.println("[DEBUG-5]isPure@getCells(): "+this.isPure+" - cells#: "+this.cells.size()+" - source:"+this.source);
		List<Cell<T>>result = new ArrayList<Cell<T>>();
		if (this.isPure) {
			// When non-empty, the internal list itself is returned, so callers that modify it
			// change this grid; otherwise a fresh list is returned.
			if (this.cells.size() > 0) result = this.cells;
			else if (this.source != null) result.add(this.source);
		}
		if (_DEBUG_4) System.out.println("[DEBUG-4]result@getCells(): "+result);
		return result;
	}

	public Cell<T> getSource() {
		return source;
	}

	public Grid<T> setSource(Grid<T> source) {
		// The casts mean that passing a grid of any other class to setSource or setParent throws
		// ClassCastException.
		this.source = (Cell<T>) source;
		return this;
	}

	public Turtle<T> getParent() {
		return parent;
	}

	public Grid<T> setParent(Grid<T> parent) {
		this.parent = (Turtle<T>) parent;
		return this;
	}

	public int getLevels() {
		// The level comes from the turtlesLevel field inherited from Base.
		return this.turtlesLevel;
	}
	
	public abstract Rectangle calcRectangle(int approach);

	public int getRows() {
		return rows;
	}

	public int getCols() {
		return cols;
	}

	public Rectangle getExternalRectangle() {
		// Computed with approach 2 on first use and cached, so later changes to the position do
		// not update it.
		if (etrRecT == null)
			this.etrRecT = calcRectangle(2);
		return etrRecT;
	}
}
