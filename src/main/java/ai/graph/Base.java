/*
 * Shared state of every grid element: absolute and relative position, turtles level and a visited
 * label. The setters return the object for chaining, except setLevels, which returns the new
 * level. Area's calcRectangle writes the absolute position as the rectangle's top-left corner.
 */
package ai.graph;

import java.util.List;

/**
 * Common root of nodes, fields (areas, strips) and grids: position, turtles level and visited label.
 * X is the column, Y the row.
 */
public abstract class Base {
	protected int absolute_x = 0;
	protected int absolute_y = 0;
	protected int relative_x = 0;
	protected int relative_y = 0;
	protected int turtlesLevel = 0;
	/**
	 * Label set by callers; MergeFields treats -1 as excluded from pairing, and the default is 0.
	 */
	protected int visited = 0;
	
	public Base() {
	}
	
	public Base(int absolute_x, int absolute_y, int relative_x, int relative_y) {
		this.absolute_x = absolute_x;
		this.absolute_y = absolute_y;
		this.relative_x = relative_x;
		this.relative_y = relative_y;
	}
	
	public abstract List<?> getChilds();
	
	public int getAbsolute_x() {
		return absolute_x;
	}
	
	public Base setAbsolute_x(int absolute_x) {
		this.absolute_x = absolute_x;
		return this;
	}
	
	public int getAbsolute_y() {
		return absolute_y;
	}
	
	public Base setAbsolute_y(int absolute_y) {
		this.absolute_y = absolute_y;
		return this;
	}
	
	public int getRelative_x() {
		return relative_x;
	}
	
	public Base setRelative_x(int relative_x) {
		this.relative_x = relative_x;
		return this;
	}
	
	public int getRelative_y() {
		return relative_y;
	}
	
	public Base setRelative_y(int relative_y) {
		this.relative_y = relative_y;
		return this;
	}
	
	public int getVisited() {
		return visited;
	}
	
	public Base setVisited(int visited) {
		this.visited = visited;
		return this;
	}
	
	public int getLevels() {
		return turtlesLevel;
	}
	
	/**
	 * It returns the stored level rather than the object, so it cannot be chained like the other
	 * setters.
	 */
	public int setLevels(int levels) {
		this.turtlesLevel = levels;
		return turtlesLevel;
	}
}
