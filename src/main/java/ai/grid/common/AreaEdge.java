/*
 * Keeps a set of grid nodes with a cached bounding rectangle and hook, the node with the smallest
 * row and, within that row, the smallest column. calcHookAndRectangle fills both in one pass. The
 * mutators clear the cached rectangle, and getRows, getCols and getIntersectAdvance rebuild it
 * through getRectangle on next use. Intersections return the shared nodes or null. fillInnerEdges
 * picks, from a given list, the nodes linked to an outer set.
 */
package ai.grid.common;

import ai.graph.Node;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An edge of an area: a set of nodes, with its bounding rectangle and hook (first node in row order).
 * @param <T>
 */
public class AreaEdge<T>
{
    private Set<Node<T>> edges;
    
    private Rectangle rect = null;
    
    private Node<T> hook = null;
    
    public AreaEdge(Set<Node<T>> edges)
    {
        // The constructor copies the given set, so later addAll or removeAll calls leave the
        // caller's set alone; setEdges, by contrast, keeps the very set it is given.
        this.edges = new HashSet<Node<T>>(edges);
        // The rectangle and hook are computed at once, because print reads the hook field directly
        // instead of going through getRectangle.
        calcHookAndRectangle();
    }
    
    public Set<Node<T>> getEdges()
    {
        return edges;
    }
    
    public AreaEdge<T> setEdges(Set<Node<T>> edges)
    {
        this.edges = edges;
        // Only the rectangle is cleared here; the next getRectangle call runs
        // calcHookAndRectangle, which rebuilds the hook as well.
        rect = null;
        return this;
    }
    
    public int size()
    {
        return edges.size();
    }
    
    public int getRows()
    {
        // Bounds are inclusive, so nodes on rows 2 to 4 give 4 - 2 + 1 = 3 rows; an empty edge has
        // no rectangle and gives 0.
        return getRectangle() == null ? 0 : rect.getMaxY() - rect.getMinY() + 1;
    }
    
    public int getCols()
    {
        return getRectangle() == null ? 0 : rect.getMaxX() - rect.getMinX() + 1;
    }
    
    public AreaEdge<T> addAll(AreaEdge<T> other)
    {
        return addAll(other.getEdges());
    }
    
    public AreaEdge<T> addAll(Collection<Node<T>> nodes)
    {
        edges.addAll(nodes);
        rect = null;
        return this;
    }
    
    public AreaEdge<T> removeAll(Collection<Node<T>> nodes)
    {
        edges.removeAll(nodes);
        rect = null;
        return this;
    }
    
    public void clear()
    {
        edges.clear();
        rect = null;
        hook = null;
    }
    
    /**
     * recalculates the bounding rectangle and the hook after the edge changed
     */
    public void calcHookAndRectangle()
    {
        // Both values are reset first, so an empty set ends with a null rectangle and a null hook
        // rather than stale values.
        rect = null;
        hook = null;
        for (Node<T> node : edges)
        {
            int x = node.getData().getCol(), y = node.getData().getRow();
            if (rect == null)
            {
                // The first node sets all four bounds, in the constructor's order maxX, minX,
                // maxY, minY, with the column as X and the row as Y.
                rect = new Rectangle(x, x, y, y);
            }
            else
            {
                rect.setMaxX(Math.max(rect.getMaxX(), x));
                rect.setMinX(Math.min(rect.getMinX(), x));
                rect.setMaxY(Math.max(rect.getMaxY(), y));
                rect.setMinY(Math.min(rect.getMinY(), y));
            }
            // Row order: for nodes at (row 1, col 3), (1, 0) and (2, 0), the hook becomes (1, 0),
            // because it has the lowest row and the lowest column in that row.
            if (hook == null || y < hook.getData().getRow() || (y == hook.getData().getRow() && x < hook.getData().getCol()))
            {
                hook = node;
            }
        }
    }
    
    private Rectangle getRectangle()
    {
        // An empty edge keeps the rectangle null, so every call on it runs the (empty) loop again
        // and still returns null.
        if (rect == null)
        {
            calcHookAndRectangle();
        }
        return rect;
    }
    
    /**
     * @return the nodes of the area that touch the outer edge (the complete inner edge)
     */
    public Set<Node<T>> fillInnerEdges(List<Node<T>> nodes, Set<Node<T>> outter, int approach)
    {
        // The edge's own nodes are not read here; the result depends only on the given list, the
        // outer set and the links that getLinks returns for approach.
        Set<Node<T>> result = new HashSet<Node<T>>();
        for (Node<T> node : nodes)
        {
            for (Node<T> link : node.getLinks(approach))
            {
                if (outter.contains(link))
                {
                    result.add(node);
                    // One link into the outer set is enough to take the node, so the remaining
                    // links are skipped.
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * @return the nodes of both edges, null if there are none
     */
    public Set<Node<T>> getIntersectBasic(AreaEdge<T> other)
    {
        // retainAll runs on a copy, so this edge's set stays unchanged.
        Set<Node<T>> result = new HashSet<Node<T>>(edges);
        result.retainAll(other.getEdges());
        return result.isEmpty() ? null : result;
    }
    
    /**
     * As getIntersectBasic, but rejects edges whose rectangles do not meet and walks the smaller edge.
     */
    public Set<Node<T>> getIntersectAdvance(AreaEdge<T> other)
    {
        // Both getRectangle calls fill the cached rectangles before the fields are read. An empty
        // edge on either side, or rectangles that do not meet, returns null without checking any
        // node.
        if (getRectangle() == null || other.getRectangle() == null || !Rectangle.isIntersect(rect, other.rect))
        {
            return null;
        }
        // The loop walks the smaller set and looks each node up in the larger one; on equal sizes
        // this edge's own set is walked.
        Set<Node<T>> small = size() <= other.size() ? edges : other.getEdges();
        Set<Node<T>> large = small == edges ? other.getEdges() : edges;
        Set<Node<T>> result = new HashSet<Node<T>>();
        for (Node<T> node : small)
        {
            if (large.contains(node))
            {
                result.add(node);
            }
        }
        return result.isEmpty() ? null : result;
    }
    
    public void print(String title)
    {
        System.out.println("-----------Edge[" + title + "] size: " + size() + " rows: " + getRows() + " cols: " + getCols()
            + " hook: " + hook);
        for (Node<T> node : edges)
        {
            System.out.print(node + " ");
        }
        System.out.println();
    }
}
