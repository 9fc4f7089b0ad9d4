/*
 * Groups a list of nodes owned by an area and lazily builds two cached vectors over them: an eigen
 * vector and a support vector. Each vector is seeded from the first node's getmHander result, so
 * the node list must be non-empty when either getter first runs. print sorts the nodes and lays
 * them out in rows using the first node's own helpers, while calcRectangle yields null.
 */
package ai.grid;

import ai.sylarex.EigenVector;
import ai.sylarex.grid.StripEigenVector;
import ai.sylarex.grid.StripSupportVector;
import ai.graph.Area;
import ai.graph.Field;
import ai.graph.Node;
import ai.grid.common.Rectangle;

import java.util.List;

/**
 * Field of Nodes for Eigen
 * @param <T>
 */
public class Strip<T> extends Field<Node<T>> {
    /**
     * The static block switches these flags on cumulatively: a debug level of 3 turns on all
     * three, and level 1 turns on only the first.
     */
    private static boolean _DEBUG_1 = false, _DEBUG_2 = false, _DEBUG_3 = false;
    //Default: _DEBUG=0
    static {
        if (AiGlobalGrid._DEBUG_LEVEL>=3) {_DEBUG_3=true;}
        if (AiGlobalGrid._DEBUG_LEVEL>=2) {_DEBUG_2=true;}
        if (AiGlobalGrid._DEBUG_LEVEL>=1) {_DEBUG_1=true;}
    }
    private Area<T> owner = null;
    StripEigenVector<T> aeVector = null; //EigenVector
    StripSupportVector<T> sVector = null; //EigenVector
    /**
     * Counts only instances built while the level-1 debug flag is on, so it stays 0 otherwise.
     */
    public static int sCount = 0; //get Instance Count
    public static int getInstanceCount() { return sCount; }

    public Strip(List<Node<T>>childs, Area<T> area) {
        super(childs);
        owner = area; //data of area equal to the list of its childs
        if (_DEBUG_1) { sCount++; }
    }
    /**
     * @return Returns the AiEigenVector for any field
     */
    public EigenVector getEigenVector(){
        if (aeVector==null) {
            aeVector = new StripEigenVector<>(this,
                    this.getChilds().get(0).getmHander());
        }
        return aeVector;
    }
    public EigenVector getSupportVector(Area<T> area){
        // The area argument is used only on the first call; later calls return the cached vector
        // even when given a different area.
        if (sVector==null) {
            sVector = new StripSupportVector<>(this, area,
                    this.getChilds().get(0).getmHander());
        }
        return sVector;
    }
    public Area<T> getOwner() { return owner; }
    public boolean isEmpty() {
        boolean result = false;
        // Null and zero-size child lists both count as empty.
        if (childs==null || childs.size() <= 0) {  result = true; }
        return result;
    }
    @Override
    public Rectangle calcRectangle(int approach) {
        return null;
    }//no need to implement!
    
    public void print(String title) {
        System.out.println(new StringBuilder("-----------Strip StarT---[").append(title)
                .append(" with Visited: ").append(this.getVisited()).append("]--------- ").toString());
        List<Node<T>>mynodes = this.getChilds();
        List<Node<T>>nodes = null;
        if (mynodes!=null && mynodes.size()>0) {
            nodes = mynodes.get(0).sortNodes(mynodes);
        }
        // With no nodes the method returns before printing the closing banner.
        if (nodes==null) { return; }
        // Each inner list becomes one printed line with its nodes joined by "->", so a row of
        // three nodes prints as a->b->c.
        List<List<Node<T>>>mnodes = mynodes.get(0).matrixNodes(nodes);
        if (mnodes!=null) {
            for(List<Node<T>>snodes:mnodes) {
                System.out.print(snodes.get(0));
                for(int j=1;j<snodes.size();j++) {
                    System.out.print(new StringBuilder("->").append(snodes.get(j)).toString());
                }
                System.out.println();
            }
        }
        System.out.println(new StringBuilder("-----------Strip  StoP---[").append(title)
                .append(" with Visited: ").append(this.getVisited()).append("]---------\n").toString());
    }
}
