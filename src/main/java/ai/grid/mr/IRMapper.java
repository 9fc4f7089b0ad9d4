/*
 * Contract for mappers that take inputs from a parameter map and return cells.
 */
package ai.grid.mr;

import ai.grid.Cell;

import java.util.List;
import java.util.Map;

public interface IRMapper<T> {
	
	public List<Cell<T>> myMapping();
	
	public Map<String, Object> getParameters();

	public void setParameters(Map<String, Object> p);

}
