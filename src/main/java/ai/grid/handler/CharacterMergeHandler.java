/*
 * Merge strategy for character grids that keeps Chinese and non-Chinese text apart. Values are
 * classified as Chinese, English or border, and only a pair of English types has distance 0.
 */
package ai.grid.handler;

import ai.graph.Node;
import ai.graph.Tuple;
import ai.grid.AiGlobalGrid;
import ai.grid.common.NodeData;
import ai.utils.grid.CharUtil;

/**
 * 节点策略 显示为文本时 中英文分开 <br>
 */ 
public final class CharacterMergeHandler implements IMergeHandler<Character>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public Double getanEigenValue(NodeData<Character> d)
    {
        // The value is always -1, whatever d holds.
        return -1d;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Character calcEigenValue(NodeData<Character> d)
    {
        // A missing value counts as border; any other character is classed as Chinese or, failing
        // that, English.
        if (d.getValue() == null)
        {
            return getBorderType();
        }
        return CharUtil.isChinese(d.getValue()) ? AiGlobalGrid.CHARACTER_CHINESE
            : AiGlobalGrid.CHARACTER_ENGLIST;
    }
    
    /**
     * {@inheritDoc}
     */

    @Override
    public Character calcEigenValue(Tuple<Character> d)
    {
        if (d.getType() == null)
        {
            return getBorderType();
        }
        return CharUtil.isChinese(d.getType()) ? AiGlobalGrid.CHARACTER_CHINESE
            : AiGlobalGrid.CHARACTER_ENGLIST;
    }
    
    /**
     * {@inheritDoc}
     * @see ai.grid.handler.IMergeHandler#distanceMerge(java.lang.Object, java.lang.Object, int)
     */
    @Override
    public double distanceMerge(Character type1, Character type2, int level)
    {
        //中文>中文   中文>英文
        //英文>英文   英文>中文
        
        double result = 1;
        // The result is 0 only when both types compare == to the English constant, and 1 for every
        // other pair, including two Chinese types. level is not used.
        if (type1 == type2 && type1 == AiGlobalGrid.CHARACTER_ENGLIST)
        {
            result = 0;
        }
        return result;

    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Character getBorderType()
    {
        return AiGlobalGrid.CHARACTER_BORDER;
    }
    
    /**
     * {@inheritDoc}
     * @see ai.grid.handler.IMergeHandler#preFilter(ai.graph.Node)
     */
    @Override
    public boolean preFilter(Node<Character> node)
    {
        // Non-Chinese characters pass and Chinese ones are rejected.
        return !CharUtil.isChinese(node.getData().getValue());
    }
    
}
