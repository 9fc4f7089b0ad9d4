/*
 * Holds inclusive column (X) and row (Y) bounds, which callers widen through the setters, and
 * answers containment, overlap and the rows or columns two rectangles share.
 */
package ai.grid.common;

import java.util.ArrayList;
import java.util.List;

/**
 * An inclusive rectangle: X is the column range, Y the row range.
 */
public class Rectangle
{
    private int maxX;
    
    private int minX;
    
    private int maxY;
    
    private int minY;
    
    /**
     * The argument order is max then min, for X and then for Y, unlike the usual min-first order.
     */
    public Rectangle(int maxX, int minX, int maxY, int minY)
    {
        this.maxX = maxX;
        this.minX = minX;
        this.maxY = maxY;
        this.minY = minY;
    }
    
    public Rectangle(Rectangle other)
    {
        this(other.maxX, other.minX, other.maxY, other.minY);
    }
    
    public int getMaxX()
    {
        return maxX;
    }
    
    public void setMaxX(int maxX)
    {
        this.maxX = maxX;
    }
    
    public int getMinX()
    {
        return minX;
    }
    
    public void setMinX(int minX)
    {
        this.minX = minX;
    }
    
    public int getMaxY()
    {
        return maxY;
    }
    
    public void setMaxY(int maxY)
    {
        this.maxY = maxY;
    }
    
    public int getMinY()
    {
        return minY;
    }
    
    public void setMinY(int minY)
    {
        this.minY = minY;
    }
    
    /**
     * @return true if this rectangle lies within the outer one
     */
    public boolean isInside(Rectangle outer)
    {
        // A null outer rectangle gives false, and a rectangle equal to the outer one counts as
        // inside.
        return outer != null && minX >= outer.minX && maxX <= outer.maxX && minY >= outer.minY && maxY <= outer.maxY;
    }
    
    public static boolean isIntersect(Rectangle r1, Rectangle r2)
    {
        // Bounds are inclusive, so X ranges 0..2 and 2..5 meet on column 2 and return true, while
        // 0..2 and 3..5 return false.
        return r1.minX <= r2.maxX && r2.minX <= r1.maxX && r1.minY <= r2.maxY && r2.minY <= r1.maxY;
    }
    
    /**
     * @return the rows both rectangles cover
     */
    public List<Integer> getRowIntersects(Rectangle other)
    {
        // The overlap runs from the larger minimum to the smaller maximum: rows 1..4 and 3..6 give
        // [3, 4]. With no overlap, from is greater than to, and the list is empty.
        return range(Math.max(minY, other.minY), Math.min(maxY, other.maxY));
    }
    
    /**
     * @return the columns both rectangles cover
     */
    public List<Integer> getColIntersects(Rectangle other)
    {
        return range(Math.max(minX, other.minX), Math.min(maxX, other.maxX));
    }
    
    private static List<Integer> range(int from, int to)
    {
        List<Integer> result = new ArrayList<Integer>();
        for (int i = from; i <= to; i++)
        {
            result.add(i);
        }
        return result;
    }
}
