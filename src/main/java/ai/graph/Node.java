package ai.graph;

import ai.grid.common.NodeData;
import ai.grid.handler.IMergeHandler;
import ai.grid.matrix.NodeMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A node of the matrix, linked to its 8 neighbours (null outside the matrix).
 * @param <T>
 */
public abstract class Node<T> extends Base {
	protected static int nCount = 0;
	
	protected NodeData<T> data = null;
	protected IMergeHandler<T> mHander = null;
	protected NodeMatrix<T> matrix = null;
	protected Set<Tuple<T>> tuples = null;
	
	private Node<T> left = null, right = null, up = null, down = null;
	private Node<T> upLeft = null, upRight = null, downLeft = null, downRight = null;
	private boolean mark = false;
	private boolean margin = false;
	
	public Node(NodeData<T> data, Node<T> left, Node<T> right, Node<T> up, Node<T> down,
			IMergeHandler<T> handler, NodeMatrix<T> matrix) {
		this.data = data;
		this.left = left;
		this.right = right;
		this.up = up;
		this.down = down;
		this.mHander = handler;
		this.matrix = matrix;
		nCount++;
	}
	
	public static int getInstanceCount() {
		return nCount;
	}
	
	public abstract boolean canMergeNode(Node<T> node);
	
	public abstract List<Node<T>> sortNodes(List<Node<T>> org);
	
	public abstract List<List<Node<T>>> matrixNodes(List<Node<T>> sortn);
	
	public abstract Set<Tuple<T>> getTuples();
	
	/**
	 * a node is a leaf
	 */
	@Override
	public List<?> getChilds() {
		return Collections.emptyList();
	}
	
	public Node<T> setTuples(Set<Tuple<T>> tuples) {
		this.tuples = tuples;
		return this;
	}
	
	/**
	 * border features: one tuple per direction (left, right, up, down, up-left, up-right, down-left, down-right),
	 * typed by the neighbour's class, or the border type where there is none
	 */
	protected Set<Tuple<T>> getNodeTuples() {
		Set<Tuple<T>> result = new HashSet<Tuple<T>>();
		List<Node<T>> links = directions();
		for (int i = 0; i < links.size(); i++) {
			Node<T> node = links.get(i);
			T type = (node == null || node.getData() == null || node.getData().getValue() == null)
					? mHander.getBorderType() : mHander.calcEigenValue(node.getData());
			result.add(new Tuple<T>(type, i));
		}
		return result;
	}
	
	/**
	 * @return true if the node is one of the 8 linked nodes and of the same class
	 */
	public boolean isNeighbor(Node<T> node) {
		if (node == null || node.getData() == null || data == null || !getLinks(3).contains(node)) {
			return false;
		}
		getTuples(); // the eigen vector is made with the tuples
		return mHander == null || mHander.distanceMerge(mHander.calcEigenValue(data),
				mHander.calcEigenValue(node.getData()), 1) < 0.99999999;
	}
	
	/**
	 * @return the linked nodes: 4 for approach 1, all 8 for approach >= 2
	 */
	public List<Node<T>> getLinks(int approach) {
		List<Node<T>> result = new ArrayList<Node<T>>(8);
		List<Node<T>> links = approach >= 2 ? directions() : directions().subList(0, 4);
		for (Node<T> node : links) {
			if (node != null) {
				result.add(node);
			}
		}
		return result;
	}
	
	// the 8 linked nodes, the direct ones first; null where there is none
	private List<Node<T>> directions() {
		return Arrays.asList(left, right, up, down, upLeft, upRight, downLeft, downRight);
	}
	
	/**
	 * @return the candidates in nodes whose linked nodes are all in nodes too
	 */
	public Set<Node<T>> getInsides(Set<Node<T>> edges, Set<Node<T>> nodes) {
		Set<Node<T>> result = new HashSet<Node<T>>();
		for (Node<T> node : edges) {
			if (nodes.contains(node) && nodes.containsAll(node.getLinks(3))) {
				result.add(node);
			}
		}
		return result;
	}
	
	public NodeData<T> getData() {
		return data;
	}
	
	public IMergeHandler<T> getmHander() {
		return mHander;
	}
	
	public NodeMatrix<T> getMatrix() {
		return matrix;
	}
	
	public boolean isMark() {
		return mark;
	}
	
	public Node<T> setMark(boolean mark) {
		this.mark = mark;
		return this;
	}
	
	public boolean isMargin() {
		return margin;
	}
	
	public Node<T> setMargin(boolean margin) {
		this.margin = margin;
		return this;
	}
	
	public Node<T> getLeft() {
		return left;
	}
	
	public Node<T> setLeft(Node<T> n) {
		this.left = n;
		return this;
	}
	
	public Node<T> getRight() {
		return right;
	}
	
	public Node<T> setRight(Node<T> n) {
		this.right = n;
		return this;
	}
	
	public Node<T> getUp() {
		return up;
	}
	
	public Node<T> setUp(Node<T> n) {
		this.up = n;
		return this;
	}
	
	public Node<T> getDown() {
		return down;
	}
	
	public Node<T> setDown(Node<T> n) {
		this.down = n;
		return this;
	}
	
	public Node<T> getUpLeft() {
		return upLeft;
	}
	
	public Node<T> setUpLeft(Node<T> n) {
		this.upLeft = n;
		return this;
	}
	
	public Node<T> getUpRight() {
		return upRight;
	}
	
	public Node<T> setUpRight(Node<T> n) {
		this.upRight = n;
		return this;
	}
	
	public Node<T> getDownLeft() {
		return downLeft;
	}
	
	public Node<T> setDownLeft(Node<T> n) {
		this.downLeft = n;
		return this;
	}
	
	public Node<T> getDownRight() {
		return downRight;
	}
	
	public Node<T> setDownRight(Node<T> n) {
		this.downRight = n;
		return this;
	}
	
	@Override
	public String toString() {
		return data == null ? "(,)" : "(" + data.getRow() + "," + data.getCol() + ")=" + data.getValue();
	}
}
