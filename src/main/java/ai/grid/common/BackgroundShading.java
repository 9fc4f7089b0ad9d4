/*
 * Finds the rows of a text that should get a background and returns the text as HTML with those
 * rows wrapped in div blocks. addBackgroundHtml drives the work: it turns the HTML into a
 * character matrix, builds a node matrix over it, runs border mappers on every node, and splits
 * the nodes into cells. It then regroups the cells into turtles at coarser levels, pass after
 * pass, until at most one cell remains. The final areas are merged, getRows collects their node
 * rows, and transeHtml renders them. mutiCalcNodes and mutiCalcGrids spread their work as mappers
 * registered on a merge container, which is run and then closed.
 */
package ai.grid.common;

import ai.calc.grid.MergeAreas;
import ai.graph.Area;
import ai.graph.Node;
import ai.grid.Cell;
import ai.grid.Turtle;
import ai.grid.handler.CharacterMergeHandler;
import ai.grid.matrix.GridMatrix;
import ai.grid.matrix.NodeMatrix;
import ai.grid.mr.container.MergeContainer;
import ai.grid.mr.mapper.BorderMapper;
import ai.grid.mr.mapper.GridMapper;
import ai.grid.mr.splitter.GridSplit;
import ai.grid.mr.splitter.NodeSplit;
import ai.mr.IContainer;
import ai.utils.grid.String2Object;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 为背景色做计算
 *
 */
public class BackgroundShading
{
    /**
     * 为每个节点计算边界特征<br>
     * @param nodeRelation
     */
    public static <T> void mutiCalcNodes(NodeMatrix<T> nodeRelation)
    {
        // One mapper is registered per matrix position. All of them share the same node matrix and
        // differ only in X (column index j) and Y (row index i), so a matrix of 3 rows and 4
        // columns yields 12 mappers.
        IContainer container = new MergeContainer();
        int rows = nodeRelation.getRows();
        int cols = nodeRelation.getCols();
        
        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < cols; j++)
            {
                BorderMapper<T> mapper = new BorderMapper<T>();
                HashMap<String,Object> o = new HashMap<String,Object>();
                o.put("NODE_LOCATION", nodeRelation);
                o.put("X", j);
                o.put("Y", i);
                mapper.setParameters(o);
                container.registerMapper(mapper);
            }
        }
        // run executes the registered mappers and comes before close. The method returns nothing,
        // so any result is left in the objects the mappers were given.
        container.run();
        container.close();
    }
    
    /**
     * 为每个网格筛选出候选区域<br>
     * @param grids
     * @param nodeSplit
     * @return
     */
    public static <T> List<Turtle<T>> mutiCalcGrids(List<Cell<T>> grids, NodeSplit<T> nodeSplit)
    {
        IContainer container = new MergeContainer();
        // Every GridMapper gets this same list under AREA_LIST, and the list is returned after the
        // run. It is synchronized so that appends from mappers stay consistent if the container
        // runs them on several threads.
        List<Turtle<T>> areaLists = Collections.synchronizedList(new ArrayList<Turtle<T>>());
        int len = grids.size();
        for (int i = 0; i < len; i++)
        {
            Cell<T> area = grids.get(i);
            GridMapper<T> areaMapper = new GridMapper<T>();
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("GRID", area);
            data.put("AREA_LIST", areaLists);
            areaMapper.setParameters(data);
            container.registerMapper(areaMapper);
        }
        container.run();
        container.close();
        
        return areaLists;
    }
    
    /**
     * 将字符矩阵按行输出为HTML, 连续的阴影行包在同一个div中
     */
    public static String transeHtml(Object[][] arr, Set<Integer> rows)
    {
        StringBuffer buf = new StringBuffer();
        int len = arr.length;
        for (int i = 0; i < len; i++)
        {
            StringBuffer sb = new StringBuffer();
            // Elements are appended with StringBuffer.append(Object), so a null element shows up
            // as the text null.
            for (int j = 0; j < arr[i].length; j++)
            {
                sb.append(arr[i][j]);
            }
            
            if (!rows.contains(i)) //无阴影
            {
                buf.append(sb.toString() + "<BR>");
            }
            else
            {
                // The neighbours decide the markup. For shaded rows {2,3,4}, row 2 opens the div,
                // row 3 adds no tag, and row 4 closes it. A lone shaded row such as {7} is opened
                // and closed on its own line. For row 0, preindex is -1.
                int nextindex = i + 1;
                int preindex = i - 1;
                
                if (rows.contains(preindex) && !rows.contains(nextindex))
                {
                    buf.append(sb.toString() + "</div><BR>");
                }
                else if (!rows.contains(preindex) && rows.contains(nextindex))
                {
                    buf.append("<div id='eng'>" + sb.toString() + "<BR>");
                }
                else if (rows.contains(preindex) && rows.contains(nextindex))
                {
                    buf.append(sb.toString() + "<BR>");
                }
                else
                {
                    buf.append("<div id='eng'>" + sb.toString() + "</div><BR>");
                }
            }
        }
        return buf.toString();
    }
    
    /**
     * 收集区域内所有节点所在的行号
     */
    public static <T> Set<Integer> getRows(List<Area<T>> areas)
    {
        // A set removes duplicates, so two areas with nodes on row 5 add 5 only once. Null nodes
        // and nodes with null data are skipped.
        Set<Integer> rows = new HashSet<Integer>();
        for (Area<T> area : areas)
        {
            List<Node<T>> childs = area.getChilds();
            for (Node<T> child : childs)
            {
                if (child != null && child.getData() != null)
                {
                    rows.add(child.getData().getRow());
                }
                
            }
        }
        return rows;
    }
    
    /**
     * 计算文本中需要加背景的行, 返回带背景标记的HTML
     */
    public static String addBackgroundHtml(String html)
    {
        // The HTML is first reduced by parseHtml and then turned into a character matrix. arr is
        // reused for every later split and for the final output.
        String buf = String2Object.parseHtml(html);
        Character[][] arr = String2Object.string2Object(buf);
        
        NodeMatrix<Character> relations = new NodeMatrix<Character>(arr,
            new CharacterMergeHandler(),
            Character.class);
        // Border mappers run over the whole matrix before the node split is built from it.
        mutiCalcNodes(relations);
        NodeSplit<Character> nodeSplit = new NodeSplit<Character>(relations);
        
        Character[][] datas = nodeSplit.makeupData(arr, 1, Character.class);
        List<Cell<Character>> areas = nodeSplit.splitNode(datas, 1);
        
        int len = areas.size();
        for (int i = 0; i < len; i++)
        {
            Cell<Character> area = areas.get(i);
            List<Area<Character>> arealist = area.toAreaList();
            // Areas are set only when the cell yields at least one, so a cell with none keeps
            // whatever it held before.
            if (arealist.size() >= 1)
            {
                area.setAreas(arealist);
            }
        }
        
        List<Turtle<Character>> areaLists = new ArrayList<Turtle<Character>>();
        // x is the level passed to toAreaList, makeupData and splitNode in each coarser pass. It
        // starts at 3 and rises by 3 after each pass, giving 3, 6, 9 and so on, while the first
        // split above used 1.
        int x = 3;
        // Each pass rebuilds a grid matrix from the current cells and splits it into turtles. It
        // then marks their active areas at level x, re-splits the nodes at level x, and hands each
        // turtle's areas to the new cells.
        while (areas.size() > 1)
        {
            GridMatrix<Character> areaRelation = new GridMatrix<Character>(areas,
                nodeSplit.getRows(),
                nodeSplit.getCols());
            Cell<Character>[][] myAreas = areaRelation.toMatrix(areas,
                nodeSplit.getRows(),
                nodeSplit.getCols());
            GridSplit<Character> areaSplit = new GridSplit<Character>(areaRelation);
            areaSplit.makeupArea(myAreas, 1);
            areaLists = areaSplit.splitGrid(myAreas);
            
            int areaCount = 0;
            int len1 = areaLists.size();
            for (int i = 0; i < len1; i++)
            {
                Turtle<Character> areaList = areaLists.get(i);
                if (areaList == null)
                {
                    continue;
                }
                // Null turtles are skipped here. Active areas are set only when the list at level
                // x is non-empty.
                List<Area<Character>> arealist = areaList.toAreaList(x);
                areaCount += arealist.size();
                if (arealist.size() >= 1)
                {
                    areaList.setActiveAreas(arealist);
                }
            }
            
            // The next split is made with this pass's x before x is raised, so this pass's turtles
            // map onto cells built at the same level.
            datas = nodeSplit.makeupData(arr, x, Character.class);
            areas = nodeSplit.splitNode(datas, x);
            x += 3;
            
            for (int z = 0; z < areaLists.size(); z++)
            {
                Turtle<Character> areaList = areaLists.get(z);
                areaList.toArea(areas);
            }
        }
        
        // merge the areas handed into the last cell across the old cells' boundaries
        List<Area<Character>> finalArea = new Turtle<Character>(areas.get(0)).toAreaList(x);
        
        // The final turtle is built from areas.get(0), so at least one cell must be left after the
        // loop. Those areas are merged against the original matrix and node relations, and their
        // rows decide the shading.
        MergeAreas<Character> ma = new MergeAreas<Character>();
        List<Area<Character>> backAreas = ma.getFinalArea(finalArea, arr, relations);
        nodeSplit.printAreas(backAreas);
        
        Set<Integer> rows = getRows(backAreas);
        return transeHtml(arr, rows);
    }
}
