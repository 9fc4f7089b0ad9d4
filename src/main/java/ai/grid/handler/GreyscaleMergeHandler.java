/*
 * Merge strategy for integer grey values. The value itself is the type, a missing value maps to
 * Integer.MAX_VALUE as the border, and distance is the absolute difference scaled by a per-level
 * delta.
 */
package ai.grid.handler;

import ai.graph.Node;
import ai.graph.Tuple;
import ai.grid.AiGlobalGrid;
import ai.grid.common.NodeData;

/**
 * 通过坐标数值连通<br>
 * 
 */
public class GreyscaleMergeHandler implements IMergeHandler<Integer>
{
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Double getanEigenValue(NodeData<Integer> d)
    {
        // Builds the Double through the value's string form, so 42 becomes 42.0.
        return Double.valueOf(d.getValue() + "");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Integer calcEigenValue(NodeData<Integer> d)
    {
        if (d.getValue() == null)
        {
            return getBorderType();
        }
        return d.getValue();
    }
    
    @Override
    public Integer calcEigenValue(Tuple<Integer> d)
    {
        if (d.getType() == null)
        {
            return getBorderType();
        }
        return d.getType();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getBorderType()
    {
        return Integer.MAX_VALUE;
    }
    
    /**
     * {@inheritDoc}
     * @see ai.grid.handler.IMergeHandler#distanceMerge(java.lang.Object, java.lang.Object, int)
     */
    @Override
    public double distanceMerge(Integer thisValue, Integer otherValue, int level)
    {
        // Example: values 100 and 130 with a level delta of 10 give 30 / 10 = 3.0. level must be a
        // valid index into AREA_GREY_DELTA.
        double result = Math.abs(otherValue - thisValue);
        result /= AiGlobalGrid.AREA_GREY_DELTA[level];
        return result;
    }
    
    /**
     * {@inheritDoc}
     * @see ai.grid.handler.IMergeHandler#preFilter(ai.graph.Node)
     */
    @Override
    public boolean preFilter(Node<Integer> node)
    {
        // Every node passes the filter.
        return true;
    }
    
}
