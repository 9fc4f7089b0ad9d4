/*
 * Builds character nodes, each with its own new CharacterMergeHandler. The private constructor
 * keeps the class from being instantiated.
 */
package ai.grid.common;

import ai.graph.Node;
import ai.grid.handler.CharacterMergeHandler;
import ai.grid.impl.NodeImpl;

/**
 * 节点构造工厂<br> 
 *
 */
public final class NodeFactory
{
    
    private NodeFactory()
    {
        
    }
    
    /**
     * 获取中英文节点对象<br>
     * @return
     */
    public static Node<Character> getChineseEnglishNode()
    {
        
        return new NodeImpl<Character>(new CharacterMergeHandler(), null);
    }
    
    /**
     * 获取中英文节点对象<br>
     * @param data
     * @return
     */
    public static Node<Character> getChineseEnglishNode(NodeData<Character> data)
    {
        
        // Same as the no-argument form, except that the node starts out with the given data.
        return new NodeImpl<Character>(data, new CharacterMergeHandler(), null);
    }
    
}
