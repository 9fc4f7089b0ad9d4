/*
 * Holds the children in a new list built from the given one; a null list stays null and gives size
 * 0. The bounding rectangle comes from the subclass's calcRectangle with approach 2 and is cached.
 * getRows and getCols call getExternalRectangle first, because calcRectangle fills rows and cols
 * as a side effect.
 */
package ai.graph;

import ai.grid.common.Rectangle;

import java.util.ArrayList;
import java.util.List;

/**
 * A field of children (nodes of an area or of a strip).
 * @param <E>
 */
public abstract class Field<E> extends Base {
	protected List<E> childs = null;
	protected int rows = 0;
	protected int cols = 0;
	protected Rectangle etrRecT = null;
	
	public Field(List<E> childs) {
		if (childs != null) {
			this.childs = new ArrayList<E>(childs);
		}
	}
	
	@Override
	public List<E> getChilds() {
		return childs;
	}
	
	public int size() {
		return childs == null ? 0 : childs.size();
	}
	
	public int getRows() {
		getExternalRectangle();
		return rows;
	}
	
	public int getCols() {
		getExternalRectangle();
		return cols;
	}
	
	@Override
	public Field<E> setVisited(int visited) {
		super.setVisited(visited);
		return this;
	}
	
	public abstract Rectangle calcRectangle(int approach);
	
	public Rectangle getExternalRectangle() {
		if (etrRecT == null) {
			// A null result, as for an empty field, is not cached, so it is recalculated on every
			// call.
			etrRecT = calcRectangle(2);
		}
		return etrRecT;
	}
}
