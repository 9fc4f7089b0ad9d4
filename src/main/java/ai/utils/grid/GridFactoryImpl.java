/*
 * Builds grid areas and nodes for the generic factory, giving each node a greyscale merge handler
 * and its grid position.
 */
package ai.utils.grid;

import ai.graph.Area;
import ai.graph.Node;
import ai.grid.common.NodeData;
import ai.grid.handler.GreyscaleMergeHandler;
import ai.grid.impl.AreaImpl;
import ai.grid.impl.NodeImpl;
import ai.utils.test.GridFactory;

import java.util.ArrayList;
import java.util.Set;

public class GridFactoryImpl<T> extends GridFactory<T> {

	@Override
	public Area<T> createAreaImpl(Set<Node<T>> children) {
		
		return new AreaImpl<T>(new ArrayList(children));
	}

	@Override
	public Node<T> createNodeImpl(int r, int c) {

		// Each new node holds -1, cast unchecked to T, as its initial value; absolute x is the
		// column and absolute y is the row.
		Integer myNull = -1;
		
		@SuppressWarnings("unchecked")
		T value = (T) myNull;
		
		Node<T> result = new NodeImpl(new NodeData(r, c, value), new GreyscaleMergeHandler(), null);
		result.setAbsolute_x(c);
		result.setAbsolute_y(r);
		return result;
	}
}
