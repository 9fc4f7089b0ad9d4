/*
 * Rebuilds a set of nodes as a cross-linked grid: each node is copied into a new node that is
 * chained after its row head and its column head. The constructor sizes the grid from the bounding
 * box of the nodes' absolute coordinates and creates the heads through initHeader. It then appends
 * the nodes in row-major order, so each row chain runs left to right and each column chain top to
 * bottom. Lookups walk those chains starting from the heads. Every new node uses the merge handler
 * of the first input node.
 */
package ai.grid.common;

import ai.graph.Node;
import ai.grid.handler.IMergeHandler;
import ai.grid.impl.NodeImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 构造阴影算法对应的横纵十字链表<br>
 *
 */
public class NodeCrossLinks<T>
{
    /**
     * 列数
     */
    private int cols;
    
    /**
     * 行数
     */
    private int rows;
    
    /**
     * 行
     */
    private List<Node<T>> rheads;
    
    /**
     * 列
     */
    private List<Node<T>> cheads;
    
    /**
     * 通过list 来构造节点关系对应的十字链表
     * @param nodes
     */
    @SuppressWarnings("unchecked")
    public NodeCrossLinks(List<Node<T>> nodes)
    {
        // With an empty list nothing is set up: rows and cols stay 0 and both head lists stay
        // null.
        if (nodes.size() > 0)
        {
            int maxX = 0;
            int minX = 0xff00;
            int maxY = 0;
            int minY = 0xff00;
            
            IMergeHandler<T> handler = nodes.get(0).getmHander();
            
            // Bounding box example: nodes at absolute (5,2), (7,2) and (6,3) give minX 5, maxX 7,
            // minY 2 and maxY 3, so the grid has 3 columns and 2 rows.
            for (Node<T> node : nodes)
            {
                int x = node.getAbsolute_x();
                int y = node.getAbsolute_y();
                
                if (x > maxX)
                {
                    maxX = x;
                }
                
                if (x < minX)
                {
                    minX = x;
                }
                
                if (y > maxY)
                {
                    maxY = y;
                }
                
                if (y < minY)
                {
                    minY = y;
                }
            }
            
            setCols(maxX - minX + 1);
            setRows(maxY - minY + 1);
            initHeader(cols, rows, handler);
            
            // Each grid position scans the whole input list, so the cost is rows times cols times
            // the node count. In the example, the node at (7,2) lands at row 0, col 2. Two nodes
            // with the same coordinates are both appended to the same chains.
            for (int row = 0; row < rows; row++)
            {
                for (int col = 0; col < cols; col++)
                {
                    int _x = minX + col;
                    int _y = minY + row;
                    
                    for (Node<T> node : nodes)
                    {
                        int x = node.getAbsolute_x();
                        int y = node.getAbsolute_y();
                        
                        if (_x == x && _y == y)
                        {
                            // Only the value is carried over. The copy gets a grid-relative row
                            // and column instead of the original coordinates.
                            NodeData<T> data = new NodeData(row, col, node.getData().getValue());
                            appendNode(data, row, col, handler);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 添加节点, 挂到对应行和列链表的末尾<br>
     * @param data
     * @param y
     * @param x
     * @param handler
     */
    public void appendNode(NodeData<T> data, int y, int x, IMergeHandler<T> handler)
    {
        // The chains are chosen from the data's row and column, while the y and x arguments only
        // set the relative coordinates. The constructor passes the same values for both.
        int row = data.getRow();
        int col = data.getCol();
        
        Node<T> node = new NodeImpl<>(data, handler, null);
        node.setRelative_x(x);
        node.setRelative_y(y);
        
        // Each append walks to the tail of the column chain and then of the row chain, so its cost
        // grows with the chain lengths. Links are set in both directions.
        Node<T> chead = cheads.get(col);
        while (chead.getDown() != null)
        {
            chead = chead.getDown();
        }
        
        node.setUp(chead);
        chead.setDown(node);
        
        Node<T> rhead = rheads.get(row);
        while (rhead.getRight() != null)
        {
            rhead = rhead.getRight();
        }
        
        node.setLeft(rhead);
        rhead.setRight(node);
        
    }
    
    /**
     * Replaces both head lists and overwrites rows and cols, so previously appended nodes can no
     * longer be reached through this object. The list capacities only size the lists.
     */
    public void initHeader(int cols, int rows, IMergeHandler<T> handler)
    {
        this.cols = cols;
        this.rows = rows;
        rheads = new ArrayList<>(rows);
        cheads = new ArrayList<>(cols);
        
        for (int i = 0; i < cols; i++)
        {
            cheads.add(new NodeImpl(handler, null));
        }
        
        for (int j = 0; j < rows; j++)
        {
            rheads.add(new NodeImpl(handler, null));
        }
        
    }
    
    /**
     * 通过行号列号查找节点<br>
     * @param row
     * @param col
     * @return
     */
    public Node<T> findNodeByRowsCols(int row, int col)
    {
        // Returns null when no node matches. The break ends only the walk of the current row
        // chain; later rows are still scanned, so a match found in a later row would replace an
        // earlier one.
        Node<T> result = null;
        for (int i = 0; i < rows; i++)
        {
            Node<T> rhead = rheads.get(i);
            while (rhead != null)
            {
                NodeData<? extends T> data = rhead.getData();
                if (data != null)
                {
                    if (row == data.getRow() && col == data.getCol())
                    {
                        result = rhead;
                        break;
                    }
                }
                rhead = rhead.getRight();
            }
        }
        return result;
    }
    
    /**
     * 通过行查找节点<br>
     * @param row
     * @return
     */
    public List<Node<T>> getNodesByRow(int row)
    {
        List<Node<T>> nodes = new ArrayList<Node<T>>();
        // row must be between 0 and rows - 1, otherwise ArrayList.get throws. Entries without data
        // are left out of the result.
        Node<T> rhead = rheads.get(row);
        while (rhead != null)
        {
            NodeData<? extends T> data = rhead.getData();
            if (data != null)
            {
                nodes.add(rhead);
            }
            rhead = rhead.getRight();
        }
        
        return nodes;
    }
    
    public int getCols()
    {
        return cols;
    }
    
    public void setCols(int cols)
    {
        this.cols = cols;
    }
    
    public int getRows()
    {
        return rows;
    }
    
    public void setRows(int rows)
    {
        this.rows = rows;
    }
    
    public List<Node<T>> getRhead()
    {
        return rheads;
    }
    
    public void setRhead(List<Node<T>> rhead)
    {
        this.rheads = rhead;
    }
    
    public List<Node<T>> getChead()
    {
        return cheads;
    }
    
    public void setChead(List<Node<T>> cheads)
    {
        this.cheads = cheads;
    }
    
}
