/*
 * Abstract area of grid nodes built on Field: it keeps the child nodes and lazily caches the
 * bounding rectangle, the inner and external edges, the thickness and the depth. It also offers
 * containment and neighbour tests. Subclasses merge by appending other areas' nodes with
 * mergeChildren and combining marks with mergeMark. The edges are found by stepping over node
 * links with _APPROACH_EDGE, which makes Node.getLinks return all 8 neighbours.
 */
package ai.graph;

import ai.grid.AiGlobalGrid;
import ai.grid.common.AreaEdge;
import ai.grid.common.NodeData;
import ai.grid.common.Rectangle;
import ai.utils.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An area: a field of connected nodes, with its edges, rectangle and marks.
 * @param <T>
 */
public abstract class Area<T> extends Field<Node<T>> {
	private static final int _APPROACH_EDGE = 3;
	/**
	 * Shared static counter across all subclasses, raised in every constructor and never lowered.
	 */
	protected static int aCount = 0;
	
	protected AreaEdge<T> innerEdge = null;
	protected AreaEdge<T> externalEdge = null;
	protected double nearestDistance = 1023.99998976;
	protected Area<T> nearestArea = null;
	protected int isMarked = 0; // 0: unknown, -1: unmarked, 1: marked
	protected int isMatrixed = 0;
	public boolean isInsideContainer = false;
	/**
	 * Caches for getNarrow and getDepth; -1 means not yet computed, and mergeChildren resets both
	 * to -1.
	 */
	private double narrow = -1;
	private double depth = -1;
	
	public Area(List<Node<T>> childs) {
		super(childs);
		aCount++;
	}
	
	public static int getInstanceCount() {
		return aCount;
	}
	
	public abstract Area<T> mergeArea(Area<T> other, int approach);
	
	public abstract Area<T> mergeArea(List<Area<T>> others, int approach);
	
	public abstract boolean canMerge(Area<T> area, int level, int approach);
	
	public abstract boolean isTiny(int level);
	
	public abstract boolean isMarked();
	
	public abstract Area<T> insideContainer(boolean inside);
	
	protected Area<T> mergeChildren(Area<T> other) {
		List<Area<T>> others = new ArrayList<Area<T>>();
		others.add(other);
		return mergeChildren(others);
	}
	
	/**
	 * Nodes are appended without a duplicate check, so merging overlapping areas, or an area with
	 * itself, repeats nodes, which assertAreas then reports.
	 */
	protected Area<T> mergeChildren(List<Area<T>> others) {
		if (childs == null) {
			childs = new ArrayList<Node<T>>();
		}
		for (Area<T> other : others) {
			childs.addAll(other.getChilds());
		}
		narrow = -1;
		depth = -1;
		return this;
	}
	
	protected Area<T> mergeMark(Area<T> other) {
		List<Area<T>> others = new ArrayList<Area<T>>();
		others.add(other);
		return mergeMark(others);
	}
	
	/**
	 * marked only if this and all the others are marked, else recalculated when asked
	 */
	protected Area<T> mergeMark(List<Area<T>> others) {
		// The result is only 1 or 0, never -1; for example, this area marked and one other
		// unmarked leaves the field at 0, unknown.
		boolean marked = isMarked();
		for (Area<T> other : others) {
			marked &= other.isMarked();
		}
		isMarked = marked ? 1 : 0;
		return this;
	}
	
	/**
	 * @return the bounding rectangle of the children (X: columns, Y: rows)
	 */
	@Override
	public Rectangle calcRectangle(int approach) {
		Rectangle result = null;
		// An empty area returns null and leaves rows, cols and the absolute position as they were.
		if (childs == null || childs.isEmpty()) {
			return result;
		}
		for (Node<T> node : childs) {
			int x = node.getData().getCol(), y = node.getData().getRow();
			if (result == null) {
				result = new Rectangle(x, x, y, y);
			} else {
				result.setMaxX(Math.max(result.getMaxX(), x));
				result.setMinX(Math.min(result.getMinX(), x));
				result.setMaxY(Math.max(result.getMaxY(), y));
				result.setMinY(Math.min(result.getMinY(), y));
			}
		}
		// Side effect of the calculation: the absolute position becomes the top-left corner and
		// rows and cols the spans. Nodes at (row 2, col 3) and (row 5, col 4) give X 3..4, Y 2..5,
		// rows 4 and cols 2.
		setAbsolute_x(result.getMinX()).setAbsolute_y(result.getMinY());
		rows = result.getMaxY() - result.getMinY() + 1;
		cols = result.getMaxX() - result.getMinX() + 1;
		return result;
	}
	
	public List<NodeData<T>> getDatas() {
		List<NodeData<T>> result = new ArrayList<NodeData<T>>();
		for (Node<T> node : childs) {
			result.add(node.getData());
		}
		return result;
	}
	
	/**
	 * a cheap test: the rectangle grown by the edge thickness meets the other one
	 */
	protected boolean isNeighborPossible(Area<T> area) {
		Rectangle r1 = getExternalRectangle(), r2 = area.getExternalRectangle();
		int t = AiGlobalGrid.EDGE_THICKS;
		// The constructor takes maxX, minX, maxY, minY, as in calcRectangle. With t=1, X 3..4
		// grows to 2..5; a null rectangle on either side gives false before any intersection test.
		return r1 != null && r2 != null && Rectangle.isIntersect(
				new Rectangle(r1.getMaxX() + t, r1.getMinX() - t, r1.getMaxY() + t, r1.getMinY() - t), r2);
	}
	
	/**
	 * @return true if this area is enclosed by the given one
	 */
	protected boolean isInsideBasic(Area<T> area) {
		Set<Node<T>> outter = getExternalEdge().getEdges();
		// The whole external edge must lie among the other area's nodes, and an empty external
		// edge counts as not enclosed.
		if (outter.isEmpty() || !new HashSet<Node<T>>(area.getChilds()).containsAll(outter)) {
			return false;
		}
		for (Node<T> node : childs) {
			// A child on the matrix margin has outside space beyond the matrix, so such an area is
			// never treated as enclosed.
			if (node.isMargin()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * As isInsideBasic, after a test of the rectangles.
	 */
	protected boolean isInsideAdvance(Area<T> area) {
		Rectangle r = getExternalRectangle();
		Rectangle grown = new Rectangle(r.getMaxX() + 1, r.getMinX() - 1, r.getMaxY() + 1, r.getMinY() - 1);
		// The rectangle test short-circuits, so the costlier edge test only runs when it passes.
		return grown.isInside(area.getExternalRectangle()) && isInsideBasic(area);
	}
	
	public boolean isInsideConvex(Area<T> area) {
		return getExternalRectangle().isInside(area.getExternalRectangle());
	}
	
	/**
	 * @return the thickness: nodes per inner edge node
	 */
	public double getNarrow(boolean redo) {
		if (narrow < 0 || redo) {
			// Example: 20 nodes and 8 inner edge nodes give 2.5; the Math.max keeps an empty inner
			// edge from dividing by zero.
			narrow = 1.0 * size() / Math.max(1, getInnerEdge().size());
		}
		return narrow;
	}
	
	/**
	 * @return how many peels of the edge empty the area
	 */
	public double getDepth(boolean redo) {
		if (depth < 0 || redo) {
			Set<Node<T>> rest = new HashSet<Node<T>>(childs);
			int peels = 0;
			while (!rest.isEmpty()) {
				Set<Node<T>> peel = new HashSet<Node<T>>();
				for (Node<T> node : rest) {
					// A node is peeled when any linked node is no longer in rest. In a 3x3 block
					// surrounded by other nodes, the first pass peels the 8 border nodes and the
					// second the centre, so the depth is 2.
					if (!rest.containsAll(node.getLinks(_APPROACH_EDGE))) {
						peel.add(node);
					}
				}
				// When no node can be peeled, for example because missing links at the matrix
				// border leave every link inside, all the rest goes in one pass so the loop still
				// ends.
				if (peel.isEmpty()) {
					peel.addAll(rest);
				}
				rest.removeAll(peel);
				peels++;
			}
			depth = peels;
		}
		return depth;
	}
	
	public double getStructureDirect() {
		return calcContour().getPA();
	}
	
	/**
	 * @return the structure direction and the contour density; no contour by default
	 */
	protected Pair<Double, Double> calcContour() {
		// Subclasses may override this; getStructureDirect takes the first value, the direction.
		return new Pair<Double, Double>(Math.PI / 2, 0.0);
	}
	
	public AreaEdge<T> getInnerEdge() {
		// Only the default thickness and approach are cached here; other combinations passed to
		// the overloads are recalculated on every call.
		if (innerEdge == null) {
			innerEdge = calcEdge(AiGlobalGrid.EDGE_THICKS, _APPROACH_EDGE, true);
		}
		return innerEdge;
	}
	
	public AreaEdge<T> getExternalEdge() {
		if (externalEdge == null) {
			externalEdge = calcEdge(AiGlobalGrid.EDGE_THICKS, _APPROACH_EDGE, false);
		}
		return externalEdge;
	}
	
	public AreaEdge<T> getInnerEdge(int thick, int approach) {
		if (thick == AiGlobalGrid.EDGE_THICKS && approach == _APPROACH_EDGE) {
			return getInnerEdge();
		}
		return calcEdge(thick, approach, true);
	}
	
	public AreaEdge<T> getExternalEdge(int thick, int approach) {
		if (thick == AiGlobalGrid.EDGE_THICKS && approach == _APPROACH_EDGE) {
			return getExternalEdge();
		}
		return calcEdge(thick, approach, false);
	}
	
	/**
	 * inner: children within thick steps of a node outside; external: nodes outside within thick steps of a child
	 */
	private AreaEdge<T> calcEdge(int thick, int approach, boolean inner) {
		Set<Node<T>> own = new HashSet<Node<T>>(childs);
		Set<Node<T>> result = new HashSet<Node<T>>();
		Set<Node<T>> front = new HashSet<Node<T>>();
		for (Node<T> node : childs) {
			// The seed is the nodes with a link outside the area for an inner edge, and those
			// outside links for an external edge.
			for (Node<T> link : node.getLinks(approach)) {
				if (!own.contains(link)) {
					front.add(inner ? node : link);
				}
			}
		}
		for (int t = 1; t <= thick && !front.isEmpty(); t++) {
			result.addAll(front);
			Set<Node<T>> next = new HashSet<Node<T>>();
			for (Node<T> node : front) {
				for (Node<T> link : node.getLinks(approach)) {
					// Each step moves one link further, inward among own nodes for an inner edge
					// and outward among foreign nodes for an external one. With thick 2, an inner
					// edge is the border ring plus the ring just inside it.
					if (own.contains(link) == inner && !result.contains(link)) {
						next.add(link);
					}
				}
			}
			front = next;
		}
		return new AreaEdge<T>(result);
	}
	
	/**
	 * @return the inner edge nodes that touch the outside of the area (its holes left out)
	 */
	public AreaEdge<T> getEnvelopeEdge() {
		Set<Node<T>> own = new HashSet<Node<T>>(childs);
		Rectangle r = getExternalRectangle();
		Set<Node<T>> outside = new HashSet<Node<T>>();
		List<Node<T>> queue = new ArrayList<Node<T>>();
		// The flood starts from external edge nodes beyond the rectangle, which are surely
		// outside. It spreads only through non-area nodes within the rectangle grown by one, so
		// holes enclosed by the area are never reached.
		for (Node<T> node : getExternalEdge().getEdges()) {
			int x = node.getData().getCol(), y = node.getData().getRow();
			if (x < r.getMinX() || x > r.getMaxX() || y < r.getMinY() || y > r.getMaxY()) {
				outside.add(node);
				queue.add(node);
			}
		}
		for (int i = 0; i < queue.size(); i++) {
			for (Node<T> link : queue.get(i).getLinks(_APPROACH_EDGE)) {
				int x = link.getData().getCol(), y = link.getData().getRow();
				if (!own.contains(link) && !outside.contains(link) && x >= r.getMinX() - 1 && x <= r.getMaxX() + 1
						&& y >= r.getMinY() - 1 && y <= r.getMaxY() + 1) {
					outside.add(link);
					queue.add(link);
				}
			}
		}
		Set<Node<T>> result = new HashSet<Node<T>>();
		for (Node<T> node : getInnerEdge().getEdges()) {
			for (Node<T> link : node.getLinks(_APPROACH_EDGE)) {
				// Inner edge nodes that only border holes find no outside link and are left out.
				if (outside.contains(link)) {
					result.add(node);
					break;
				}
			}
		}
		return new AreaEdge<T>(result);
	}
	
	/**
	 * @return true if the children are there, each once, and inside the rectangle
	 */
	public boolean assertAreas(String title) {
		boolean result = childs != null && !childs.isEmpty() && new HashSet<Node<T>>(childs).size() == childs.size();
		// The rectangle is only read when the first checks passed, so an empty area's null
		// rectangle is never dereferenced.
		Rectangle r = getExternalRectangle();
		if (result) {
			for (Node<T> node : childs) {
				int x = node.getData().getCol(), y = node.getData().getRow();
				if (x < r.getMinX() || x > r.getMaxX() || y < r.getMinY() || y > r.getMaxY()) {
					result = false;
					break;
				}
			}
		}
		if (!result) {
			System.out.println("[Assert]" + title + " failed for area of size " + size() + " at (" + getAbsolute_x() + "," + getAbsolute_y() + ")");
		}
		return result;
	}
	
	public void print(String title, String method) {
		Rectangle r = getExternalRectangle();
		System.out.println("-----------Area StarT---[" + title + "]@" + method + " size: " + size()
				+ (r == null ? "" : " rows " + r.getMinY() + "-" + r.getMaxY() + " cols " + r.getMinX() + "-" + r.getMaxX()));
		if (childs != null && childs.size() > 0) {
			// The first child's sortNodes and matrixNodes arrange the rows; nodes with a null
			// value print as four spaces so the columns keep their place.
			List<List<Node<T>>> mnodes = childs.get(0).matrixNodes(childs.get(0).sortNodes(childs));
			for (List<Node<T>> snodes : mnodes) {
				StringBuilder sb = new StringBuilder();
				for (Node<T> node : snodes) {
					sb.append(node.getData().getValue() == null ? "    " : node).append(" ");
				}
				System.out.println(sb.toString());
			}
		}
		System.out.println("-----------Area  StoP---[" + title + "]");
	}
}
