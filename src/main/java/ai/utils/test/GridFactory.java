package ai.utils.test;

import ai.graph.Area;
import ai.graph.Node;

import java.util.Set;

/**
 * Creates nodes and areas for checks and fixtures.
 */
public abstract class GridFactory<T> {

	public abstract Area<T> createAreaImpl(Set<Node<T>> children);

	public abstract Node<T> createNodeImpl(int r, int c);
}
