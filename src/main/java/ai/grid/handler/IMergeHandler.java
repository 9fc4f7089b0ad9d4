package ai.grid.handler;

import ai.graph.Node;
import ai.graph.Tuple;
import ai.grid.common.NodeData;

/**
 * 节点策略: how the values of the nodes are compared and merged <br>
 */
public interface IMergeHandler<T>
{
    /**
     * @return the scalar value used for the averages of nodes, strips and areas
     */
    Double getanEigenValue(NodeData<T> d);
    
    /**
     * @return the class of the node's value
     */
    T calcEigenValue(NodeData<T> d);
    
    T calcEigenValue(Tuple<T> d);
    
    /**
     * @return the distance of two classes: below 1 they merge
     */
    double distanceMerge(T thisValue, T otherValue, int level);
    
    /**
     * @return the class of a missing neighbour
     */
    T getBorderType();
    
    /**
     * @return true if the node may start an area
     */
    boolean preFilter(Node<T> node);
}
