/*
 * Decides whether this grid node can merge with another, and arranges node lists into padded
 * row-by-column layouts. canMergeNode rejects null input, requires isNeighbor, then asks canMerge.
 * In canMerge, marked nodes pair only with marked nodes, and unmarked nodes compare eigenvectors.
 * sortNodes returns row-major order. matrixNodes cuts that order into rows and pads each row
 * through fillNodes so all rows span the same columns. getTuples sets nVector before building
 * tuples, which gives canMerge a vector to compare.
 */
package ai.grid.impl;

import ai.sylarex.grid.NodeEigenVector;
import ai.graph.Node;
import ai.graph.Tuple;
import ai.grid.AiGlobalGrid;
import ai.grid.common.NodeData;
import ai.grid.handler.IMergeHandler;
import ai.grid.matrix.NodeMatrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class NodeImpl<T> extends Node<T> {
	private static boolean _DEBUG_1 = false;
	private static boolean _DEBUG_2 = false;
	private static boolean _DEBUG_3 = false;
	private final static int _APPROACH_SORT = 2;
	private final static int _APPROACH_MERGE = 3;
	
	/**
	 * Created on first use by getEigenVector or getTuples; canMerge reads it directly, so it must
	 * be set before merging is checked.
	 */
	protected NodeEigenVector<T> nVector = null;
	
	static {
		if (AiGlobalGrid._DEBUG_LEVEL>=3){
			_DEBUG_3 = true;
		}
		
		if (AiGlobalGrid._DEBUG_LEVEL>=2){
			_DEBUG_2 = true;
		}
		
		if (AiGlobalGrid._DEBUG_LEVEL>=1){
			_DEBUG_1 = true;
		}
	}
		
	public NodeImpl(IMergeHandler<T> handler,NodeMatrix<T> matrix) {
		this(null, null, null, null, null,handler,matrix);
	}
	
	public NodeImpl(NodeData<T> data,IMergeHandler<T> handler,NodeMatrix<T> matrix) {
		this(data, null, null, null, null,handler,matrix);
	}

	public NodeImpl(NodeData<T> data, Node<T> left, Node<T> right,
			Node<T> up, Node<T> down,IMergeHandler<T> handler,NodeMatrix<T> matrix) {
		super(data, left, right, up, down,handler,matrix);
	}

	@Override
	public boolean canMergeNode(Node<T> node) {
		boolean merge = false;
		if (node == null || this == null 
				|| node.getData() == null) {
			return merge;
		}
		if (isNeighbor(node)) {
			if (canMerge(node)) {
				merge = true;
			}
		}
		return merge;
	}
	
	public boolean canMerge(Node<T> node) {
		boolean result = false;
		
		// If either node is marked, the pair merges only when both are, so a marked and an
		// unmarked node never merge.
		if (isMark()||node.isMark()) {
			if (isMark()&&node.isMark()) {
				result = true;
			}
		}
		else {
			// The other node must be a NodeImpl; its vector is built on demand, and any distance
			// below 0.99999999 allows the merge.
			double distance = nVector.distance(((NodeImpl<T>)node).getEigenVector(), 1);
			if (distance<0.99999999) {
				result = true;
			}
			else {
				result = false;
			}
		}
		
		return result;
	}

	public Set<Node<T>> getInterSect(Set<Node<T>> st1, Set<Node<T>> st2) {
		Set<Node<T>> result = null;
		// Disjoint or empty sets give null rather than an empty set; otherwise a new set is
		// returned, e.g. {a,b,c} with {b,c,d} gives {b,c}.
		if (!Collections.disjoint(st1, st2)) {
			result = new HashSet<Node<T>>(st1);
			result.retainAll(st2);
		}
		return result;
	}

	@Override
	public List<Node<T>> sortNodes(List<Node<T>> org) {
		List<Node<T>> result = new ArrayList<Node<T>>(org);
		// Ordering is delegated to sortNodesTree.
		result = sortNodesTree(org);
		return result;
	}
	
	public List<Node<T>> sortNodesBubble(List<Node<T>> org){
		List<Node<T>> result = new ArrayList<Node<T>>(org);
		int size = result.size();
		int k = 0, _X1 = 0, _X2 = 0, _Y1 = 0, _Y2 = 0;
		
		boolean flag = true;
		if (size<=1) {
			flag = false;
		}
		
		// First phase: a node whose row exceeds the next node's row is removed and appended at the
		// end, repeated until rows never decrease; e.g. rows 2,1 become 1,2.
		while (flag) {
			flag = false;
			for (k=0; k < size-1; k++) {
				Node<T> node = result.get(k);
				Node<T> node_next = result.get(k+1);
				
				_Y1 = node.getData().getRow();
				_Y2 = node_next.getData().getRow();
				if (_Y1>_Y2) {
					result.remove(k);
					result.add(node);
					flag = true;
				}				
			}
		}
		
		
		flag = true;
		// Second phase: neighbours on the same row swap until columns rise within each row,
		// completing row-major order.
		while (flag){
			flag = false;
			for (k=0; k < (size-1); k++) {
				Node<T> node = result.get(k);
				Node<T> node_next = result.get(k+1);
				
				_X1 = node.getData().getCol();
				_X2 = node_next.getData().getCol();
				
				_Y1 = node.getData().getRow();
				_Y2 = node_next.getData().getRow();
				if (_Y1==_Y2&&_X1>_X2) {
					result.set(k, node_next);
					result.set(k+1, node);
					flag = true;
				}
			}
		}
		return result;
	}
	
	public List<Node<T>> sortNodesTree(List<Node<T>> org){
		List<Node<T>> result = new ArrayList<Node<T>>();
		TreeMap<Integer, Node<T>> mTree = new TreeMap<Integer, Node<T>>();
		
		for (Node<T> node : org) {
			int _X = node.getData().getCol();
			int _Y = node.getData().getRow();
			
			// The key packs row above column, so ascending keys give row-major order; e.g. row 2,
			// column 3 gives 2*65536+3 = 131075. Order holds only while columns stay within
			// 0..65535 and the shifted row fits an int. A second node at the same cell replaces
			// the first, so the output can be shorter.
			int index = (_Y<<16) + _X;
			mTree.put(index, node);
		}
		
		Iterator<Map.Entry<Integer, Node<T>>> iter = mTree.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, Node<T>> entry = iter.next();
			Node<T> mNode = entry.getValue();
			result.add(mNode);
		}
		
		return result;
	}
	
	@Override
	public List<List<Node<T>>> matrixNodes(List<Node<T>> sortn) {
		//每行最大，最小的节点，决定了该区域的所有每一条线的最左，最右边点
		int maxCol = -1;
		int minCol = Integer.MAX_VALUE;
		
		// Expects row-major input as sortNodes returns it; null or empty input gives null.
		if (sortn==null||sortn.size()==0) {
			return null;
		}
		
		// Column bounds are taken over all rows so every padded row spans the same range; a
		// single-node list skips the loop and uses its own column for both.
		maxCol = sortn.get(0).getData().getCol();
		minCol = maxCol;
		
		int i = 0, _X1 = 0, _X2 = 0, _Y1 = 0, _Y2 = 0;
		int pos = 0;// 记录一个新行的开始节点
		List<List<Node<T>>> llnodes = new ArrayList<List<Node<T>>>();
		for (i = 0; i < sortn.size()-1; i++) {
			Node<T> node = sortn.get(i);
			Node<T> node_next = sortn.get(i+1);
			
			_X1 = node.getData().getCol();
			_X2 = node_next.getData().getCol();
			
			_Y1 = node.getData().getRow();
			_Y2 = node_next.getData().getRow();
						
			if (_X1>maxCol){
				maxCol = _X1;
			}
			if (_X2>maxCol) {
				maxCol = _X2;
			}
			
			if (_X1<minCol){
				minCol = _X1;
			}
			if (_X2<minCol){
				minCol = _X2;
			}
			
            if (_Y1!=_Y2) {
				// A row ends where the row number changes; rows are subList views over sortn, not
				// copies.
				List<Node<T>> lnodes = sortn.subList(pos, i+1);
			    llnodes.add(lnodes);
			    pos = i+1;
			}
		}
		
		// The last row is never closed inside the loop. E.g. nodes at (0,1),(0,3),(1,2) give
		// columns 1..3, with rows [n01, blank, n03] and [blank, n12, blank].
		llnodes.add(sortn.subList(pos, sortn.size()));
		//补齐每一行的空白节点
		List<List<Node<T>>> result = new ArrayList<List<Node<T>>>();
		for (List<Node<T>> lnodes : llnodes) {
			result.add(this.fillNodes(lnodes, minCol, maxCol));
		}
		
		return result;
	}

	/**
	 * 为一行中不连续的节点填充空节点
	 * @param sortn
	 * @param minCol
	 * @param maxCol
	 * @return
	 */
	public List<Node<T>> fillNodes(List<Node<T>> sortn, int minCol, int maxCol){
		if (sortn==null||sortn.size()==0) {
			return null;
		}
		
		List<Node<T>> result = new ArrayList<Node<T>>();
		int _Y = sortn.get(0).getData().getRow();
		// One slot per column from minCol to maxCol, with -1 meaning empty; a column outside the
		// range throws, and of two nodes in one column the later is kept.
		int[] indexs = new int[maxCol-minCol+1];
		for (int i = 0; i < indexs.length; i++) {
			indexs[i] = -1;
		}
		
		for (int j = 0; j < sortn.size(); j++) {
			Node<T> node = sortn.get(j);
			
			int _X = node.getData().getCol();
			indexs[_X-minCol] = j;
		}
		
		for (int k = minCol; k <= maxCol; k++) {
			if (indexs[k-minCol]==-1) {
				// The blank filler keeps this row and the missing column with a null value, and
				// has no handler or matrix.
				NodeData<T> data = new NodeData<T>(_Y, k, null);
				Node<T> newnode = new NodeImpl<T>(data, null, null);
				result.add(newnode);
			}
			else{
				result.add(sortn.get(indexs[k-minCol]));
			}
		}
		
		return result;
	}
	
	@Override
	public Set<Tuple<T>> getTuples() {
		if (tuples==null) {
			//初始化特征向量
			nVector = getEigenVector();
			//切分节点元组
			tuples = getNodeTuples();
		}
		return tuples;
	}

	public NodeEigenVector<T> getEigenVector(){
		if (nVector==null) {
			nVector = new NodeEigenVector<T>(this, mHander);
		}
		return nVector;
	}

	/**
	 * Replaces the vector that canMerge compares and returns this for chaining; tuples already
	 * cached are not rebuilt.
	 */
	public Node<T> setEigenVector(NodeEigenVector<T> neVector) {
		this.nVector = neVector;
		return this;
	}

}
