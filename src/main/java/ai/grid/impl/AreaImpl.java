package ai.grid.impl;

import ai.calc.graph.SplitArea;
import ai.calc.grow.ContourCalc;
import ai.sylarex.EigenVector;
import ai.sylarex.grid.AreaEigenTensor;
import ai.sylarex.grid.AreaEigenVector;
import ai.sylarex.grid.StripEigenTensor;
import ai.sylarex.grid.StripEigenVector;
import ai.filter.grid.AreaSorter;
import ai.graph.Area;
import ai.graph.Field;
import ai.graph.Node;
import ai.graph.Tuple;
import ai.grid.AiGlobalGrid;
import ai.grid.Strip;
import ai.grid.Turtle;
import ai.grid.Turtlesable;
import ai.grid.common.AreaEdge;
import ai.grid.common.NodeCrossLinks;
import ai.grid.common.NodeData;
import ai.grid.common.Rectangle;
import ai.grid.matrix.NodeMatrix;
import ai.tensor.MapTensor;
import ai.utils.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AreaImpl<T> extends Area<T> implements Turtlesable {

    private static boolean _DEBUG_1 = false;
    private static boolean _DEBUG_2 = false;
    private static boolean _DEBUG_3 = false;
    private static boolean _DEBUG_4 = false;
    private static boolean _DEBUG_5 = false;

    static {
        if(AiGlobalGrid._DEBUG_LEVEL >= 5){
            _DEBUG_5 = true;
        }
        if(AiGlobalGrid._DEBUG_LEVEL >= 4){
            _DEBUG_4 = true;
        }
        if(AiGlobalGrid._DEBUG_LEVEL >= 3){
            _DEBUG_3 = true;
        }
        if(AiGlobalGrid._DEBUG_LEVEL >= 2){
            _DEBUG_2 = true;
        }
        if(AiGlobalGrid._DEBUG_LEVEL >= 1){
            _DEBUG_1 = true;
        }
    }

    private int _PHASE = AreaSorter.FILTER_PHASE;
    private static final int _APPROACH_TURTLES = 2;
    private static final int _APPROACH_MERGE = 3;
    private static final int _APPROACH_NEIGHBOUR = 1;
    private static final int _APPROACH_SWITCH = 5;

    protected Map<Area<T>, Strip<T>> neighbors = null;
    private NodeCrossLinks<T> child_cross_links = null;
    protected Turtle<T> container = null;
    private AreaEigenVector<T> aVector = null;
    protected AreaEigenTensor<T> aTensor = null;
    protected StripEigenTensor<T> sTensor = null;

    public AreaImpl(){
        this(null);
    }

    /**
     * 基于 节点 列表 构造区域类
     * @param childs - 子节点列表
     */
    public AreaImpl(List<Node<T>> childs) {
        super(childs);
        setVisited(0);
        if (childs != null) {
            aTensor = new AreaEigenTensor<T>(this, childs.get(0).getmHander());
        }
    }

    private Rectangle mergeRectangle(Area<T> area) {
        Rectangle result = new Rectangle(getExternalRectangle());
        // 1 set the area to itself
        Rectangle tmpRec = area.getExternalRectangle(); // get
        int tmpMaxRow = tmpRec.getMaxX();
        int tmpMinRow = tmpRec.getMinX();
        int tmpMaxCol = tmpRec.getMaxY();
        int tmpMinCol = tmpRec.getMinY();

        if (result.getMaxX() < tmpMaxRow) {
            result.setMaxX(tmpMaxRow);
        }
        if (result.getMaxY() < tmpMaxCol) {
            result.setMaxY(tmpMaxCol);
        }
        if (result.getMinX() > tmpMinRow) {
            result.setMinX(tmpMinRow);
        }
        if (result.getMinY() > tmpMinCol) {
            result.setMinY(tmpMinCol);
        }
        // self
        setAbsolute_x(result.getMinX()).setAbsolute_y(result.getMinY());
        rows = result.getMaxY() - result.getMinY() + 1;
        cols = result.getMaxX() - result.getMinX() + 1;
        // 2 refresh rectangle
        etrRecT = result;
        return result;
    }

    private AreaEdge<T> mergeInnerEdge(Area<T> area, Strip<T> TO, Strip<T> OT) {
        AreaEdge<T> result = getInnerEdge();
        result.addAll(area.getInnerEdge());
        if (_DEBUG_4) {
            int size_TO = getInnerEdge().size();
            int size_OT = getExternalEdge().size();
            System.out.println(" |--[3]Inner:" + size_TO + "-----" + "Outter:" + size_OT);
            getInnerEdge().print("New Max Inner");
            getExternalEdge().print("New Max Outter");
        }
        if (TO != null && OT != null) { // 2.0 - TO and OT : try to reducing the inner edges
            Node<T> node = TO.getChilds().get(0);
            Set<Node<T>> sets = new HashSet<Node<T>>(TO.getChilds());
            sets.addAll(OT.getChilds());
            Set<Node<T>> tmpInsides = node.getInsides(sets, new HashSet<Node<T>>(getChilds()));
            result.removeAll(tmpInsides);
            if (_DEBUG_4) {
                AreaEdge<T> inside = new AreaEdge<T>(tmpInsides);
                inside.print("Inside");
            }
        }
        return result;
    }

    private AreaEdge<T> mergeInnerEdge(Area<T> area, int approach) {
        List<Node<T>> lnodes = this.getChilds();

        Set<Node<T>> outter = this.getExternalEdge().getEdges();
        // 1.0 AreaEdge.fillInnerEdges -- at this status, the innerEdge list only have some nodes for the area.
        // But there is no nodes between the edges.
        // So we call "fillInnerEdges" to calculate all of the nodes inside the inner edge (two edge including all the area nodes).
        Set<Node<T>> inner = getInnerEdge().fillInnerEdges(lnodes, outter, approach);
        // 2.0 - Just replace the old inner edge by the new one.
        getInnerEdge().clear();
        getInnerEdge().addAll(inner);
        getInnerEdge().calcHookAndRectangle();
        // 3.0 ok, return the inner edge of "this".
        return getInnerEdge();
    }

    private AreaEdge<T> mergeOutterEdge(Area<T> area) {
        // remove own nodes from outer edge
        getExternalEdge().addAll(area.getExternalEdge());
        getExternalEdge().removeAll(new HashSet<Node<T>>(this.getChilds()));
        getExternalEdge().calcHookAndRectangle();
        return getExternalEdge();
    }

    private AreaEdge<T> mergeEdges(Area<T> area, int approach) {
        AreaEdge<T> result = null;
        mergeOutterEdge(area);
        mergeInnerEdge(area, approach);
        return result;
    }

    private AreaEdge<T> mergeEdges(List<Area<T>> areas, int approach) {
        AreaEdge<T> result = null;
        mergeOutterEdge(areas);
        mergeInnerEdge(areas, approach);
        return result;
    }

    private AreaEigenVector<T> mergeEigen(Area<T> area) {
        //TODO - Check if this way is right? why just to use the "that" ((AreaImpl) area).getEigenVector()?
        //TODO - We could use all the children of both areas to recalculate the area vector.
        if (aVector == null) { // no vector yet: calculate it from the merged children
            return (AreaEigenVector<T>) getEigenVector();
        }
        aVector.merge(((AreaImpl) area).getEigenVector());
        return aVector;
    }

    /**
     * 整合区域
     *
     * @param other - 可以与该区域整合的区域
     * @return 一个合并两个子节点列表的新的区域
     */
    public Area<T> mergeArea(Area<T> other) {
        return mergeArea(other, _APPROACH_NEIGHBOUR);
    }

    /**
     * 依据给定的 整合区域 方法，整合区域
     *
     * @param other    - 可以与该区域整合的区域
     * @param approach - 整合方法
     * @return 一个合并两个子节点列表的新的区域
     */
    @Override
    public Area<T> mergeArea(Area<T> other, int approach) {
        List<Node<T>> nodes = other.getChilds();
        // First: merge childs (nodes)
        if (nodes != null && nodes.size() > 0) {
            if (_DEBUG_4) {
                int size_area1 = this.getChilds().size();
                int size_area2 = other.getChilds().size();
                System.out.println("[0]Area1:" + size_area1 + "-----" + "Area2:" + size_area2);
                this.print("Area1", "mergeArea()");
                other.print("Area2", "mergeArea()");
            }
            if (approach == _APPROACH_NEIGHBOUR) { // N->N
                // 0.0 & 1.0 get overlap area and its strip
                // Call getNeighbors() to update neighbors firstly.
                getStrips(other);
                // Step - - 2.N->N
                mergeChildren(other);
                // Later: merge rectangle
                mergeRectangle(other);
                // Step - - 3.N->N
                mergeEdges(other, _APPROACH_MERGE);
            } else if (approach == _APPROACH_TURTLES) {
                mergeChildren(other); // put all the children to the new container.
                mergeRectangle(other);
                this.innerEdge = null;
                this.externalEdge = null;
            }
            // Step - - > 4.both
            mergeNeighbors(other);
            // Step - - > 5.both
            mergeMark(other);
            //  6.Last: refresh Eigen Value, clear cross links
            mergeEigen(other);
            this.child_cross_links = null; // clear links
        }
        return this;
    }

    @Override
    public Area<T> mergeArea(List<Area<T>> others, int approach) {
        if (others.size() > 0) {
        // First: merge children
            mergeChildren(others);
        // Step - - 2.merge rectangle
            mergeRectangle(others);
        // Step - - 3.merge edges
            mergeEdges(others, _APPROACH_MERGE);
        // Step - - 4.merge neighbors
            mergeNeighbors(others);
        // Step - - 5.merge mark & matrix
            mergeMark(others);
        //  6.Last: refresh Eigen Value, clear cross links
            mergeEigen(others);
            this.child_cross_links = null; // clear links
        }
        return this;
    }

    private Map<Area<T>, Strip<T>> mergeNeighbors(List<Area<T>> areas) {
        _PHASE = AreaSorter.FILTER_PHASE;
        int index = 0;
        // Step 1 to merge the neighbors into one
        Map<Area<T>, Strip<T>> result = getNeighbors(); // includes this and other area
        if (_DEBUG_5 && _PHASE == 7) {
            System.out.println("[DEBUG-5]--Step 1 result@mergeNeighbors() --- " + "[" + this + "(" + this.size() + ")]" + "\n" +
                "         --" + print(result) + "\n" + "         --" + print(areas));
        }
        for (Area<T> area : areas) {
            result.putAll(((AreaImpl<T>) area).getNeighbors());
            index++;
            if (_DEBUG_5 && _PHASE == 7) { // TEST
                System.out.println("[DEBUG-5]--Step 1.2 neighbor(#" + index + ")@mergeNeighbors() --- " + "[" + area + "(" + area.size() + ")]" + "\n" +
                    "         --" + print(((AreaImpl<T>) area).getNeighbors()) + "\n" +
                    "         --" + print(areas) + "\n");
            }
        }
        if (_DEBUG_5 && _PHASE == 7) { // TEST
            System.out.println("[DEBUG-5]--Step 2 result@mergeNeighbors() --- " + "[" + this + "(" + this.size() + ")]" + "\n" +
                "         --" + print(result) + "\n" + "         --" + print(areas));
        }
        // 1.2 to remove areas from new neighbors
        for (Area<T> area : areas) {
            result.remove(area);
        }
        if (_DEBUG_5 && _PHASE == 7) {
            System.out.println("[DEBUG-5]--Step 3 result@mergeNeighbors() --- " + "[" + this + "(" + this.size() + ")]" + "\n" +
                "         --" + print(result) + "\n" + "         --" + print(areas));
        }
        // 1.3 to remove this area from new neighbors
        result.remove(this);
        if (_DEBUG_5 && _PHASE == 7) {
            System.out.println("[DEBUG-5]--Step 4 result@mergeNeighbors() --- " + "[" + this + "(" + this.size() + ")]" + "\n" +
                "         --" + print(result) + "\n" + "         --" + print(areas));
        }
        // Step 2 To update Neighbors: considered that the neighbors of its neighbour have been changed after merged the area.
        setNeighbors(result);
        if (_DEBUG_5 && _PHASE == 7) { // TEST
            System.out.println("[DEBUG-5]--Step 5.0 result@mergeNeighbors() --- " + "[" + this + "(" + this.size() + ")]" + "\n" +
                "         --" + print(result) + "\n" + "         --" + print(areas) + "\n");
        }
        // 2.1 to get/update the intersections between this and its neighbors
        index = 0;
        Strip<T> strip = null;
        for (Area<T> area : result.keySet()) {
            index++;
            if ((strip = this.getStrip(area, true)) != null) {
                getNeighbors().put(area, strip);
            } else {
                if (_DEBUG_5 && _PHASE == 7) { // TEST
                    System.out.println("[DEBUG-5]#1 --- So strange in mergeNeighbors()");
                    this.print("This(" + this.size() + ")[" + this + "]", "mergeNeighbors()");
                    area.print("#" + index + "Area(" + area.size() + ")[" + area + "]", "mergeNeighbors()");
                    this.getInnerEdge().print("This(" + this.size() + ")[" + this + "]");
                    area.getExternalEdge().print("#" + index + "Area(" + area.size() + ")[" + area + "]");
                }
            }
            if (_DEBUG_5 && _PHASE == 7) { // TEST
                System.out.println("[DEBUG-5]--Step 5.1 neighbor(#" + index + ")@mergeNeighbors() --- " + "[" + area + "(" + area.size() + ")]" + "\n" +
                    "         --" + print(((AreaImpl<T>) area).getNeighbors()) + "\n");
            }
        }
        // 2.2 to get/update the intersections between the neighbors and this area
        index = 0;
        for (Area<T> area : result.keySet()) { // remove all of the oldAreas
            index++;
            for (Area<T> exarea : areas) {
                ((AreaImpl<T>) area).getNeighbors().remove(exarea);
            }
            if (_DEBUG_5 && _PHASE == 7) { // TEST
                System.out.println("[DEBUG-5]--Step 5.2 neighbor(#" + index + ")@mergeNeighbors() --- " + "[" + area + "(" + area.size() + ")]" + "\n" +
                    "         --" + print(((AreaImpl<T>) area).getNeighbors()) + "\n" + "         --" + print(areas) + "\n");
            }
            if ((strip = ((AreaImpl<T>) area).getStrip(this, true)) != null) {
                ((AreaImpl<T>) area).getNeighbors().put(this, strip);
            } else {
                if (_DEBUG_5 && _PHASE == 7) {
                    System.out.println("[DEBUG-5]#2 --- So strange in mergeNeighbors()");
                    this.print("This(" + this.size() + ")[" + this + "]", "mergeNeighbors()");
                    area.print("#" + index + "Area(" + area.size() + ")[" + area + "]", "mergeNeighbors()");
                    this.getExternalEdge().print("This(" + this.size() + ")[" + this + "]");
                    area.getInnerEdge().print("#" + index + "Area(" + area.size() + ")[" + area + "]");
                }
            }
            if (_DEBUG_5 && _PHASE == 7) { // TEST
                System.out.println("[DEBUG-5]--Step 5.3 neighbor(#" + index + ")@mergeNeighbors() --- " + "[" + area + "(" + area.size() + ")]" + "\n" +
                    "         --" + print(((AreaImpl<T>) area).getNeighbors()) + "\n" + "         --" + print(areas) + "\n");
            }
        }
        return result;
    }

    private Map<Area<T>, Strip<T>> mergeNeighbors(Area<T> other) {
        // Step 1 to merge the two neighbors into one
        Map<Area<T>, Strip<T>> result = getNeighbors(); // includes this and other area
        result.putAll(((AreaImpl<T>) other).getNeighbors());
        // 1.1 to remove self reference
        result.remove(this);
        result.remove(other);
        // Step 2 To update Neighbors: considered that the neighbors of its neighbour have been changed after merged the area.
        setNeighbors(result);
        // 2.1 to get/update the intersections between this and its neighbors
        for (Area<T> area : result.keySet()) {
            // a null strip cannot be stored in the map, so only found strips are put
            Strip<T> strip = getStrip(area, true);
            if (strip != null) {
                getNeighbors().put(area, strip);
            }
            Strip<T> backStrip = ((AreaImpl<T>) area).getStrip(this, true);
            if (backStrip != null) {
                ((AreaImpl<T>) area).getNeighbors().put(this, backStrip);
            }
            ((AreaImpl<T>) area).getNeighbors().remove(other);
        }
        return result;
    }

    /**
     * To merge the neighbor area of the area.
     *   1) First we are going to get the new neighbor area in which the exactly new neighbors should be included and some areas that are not real neighbors.
     *   2) The edges of the center are replaced by the combined edges.
     *
     * @param center - Current area.
     * @param thick  - How many neighbor rings are included.
     * @return The center area with the merged edges.
     */
    private Area<Integer> mergeNeighbor(Area<Integer> center, int thick) {
        // Step 1.0 - Init - set up the border
        Set<Node<Integer>> externalEdge = new HashSet<Node<Integer>>();
        Set<Node<Integer>> internalEdge = new HashSet<Node<Integer>>();
        // Step 1.1 - set up a visited list -- just to avoid the loop
        Set<Area<Integer>> visited = new HashSet<Area<Integer>>();
        // Step 1.2 - use a queue to save the un-processed neighbor areas
        Queue<Area<Integer>> queue = new ConcurrentLinkedQueue<Area<Integer>>();
        Set<Node<Integer>> remove = new HashSet<Node<Integer>>();
        // Step 1.3 - init the queue
        queue.add(center);
        // Step 2.0 - run
        int count = 0;
        long startTime = System.currentTimeMillis();
        for (; thick > -1; thick--) {
            Area<Integer> unhandled = null;
            Set<Area<Integer>> candidate = new HashSet<Area<Integer>>();
            while ((unhandled = queue.poll()) != null) {
                count++;
                // Step 3 - core
                // 3.1 - combine the external to the center's external
                // 3.1.1 - iterate edges to determine the overlap.
                Set<Node<Integer>> internalNegEdge = unhandled.getInnerEdge().getEdges();
                Set<Node<Integer>> externalNegEdge = unhandled.getExternalEdge().getEdges();
                remove = new HashSet<Node<Integer>>();
                for (Node<Integer> internalCenter : internalEdge) {
                    for (Node<Integer> externalOutside : externalNegEdge) {
                        int x = internalCenter.getAbsolute_x();
                        int y = internalCenter.getAbsolute_y();
                        int iter_x = externalOutside.getAbsolute_x();
                        int iter_y = externalOutside.getAbsolute_y();
                        if (x == iter_x && y == iter_y) {
                            remove.add(internalCenter);
                            remove.add(externalOutside);
                        }
                    }
                }
                //  3.1.2 - remove the overlap from both
                internalEdge.removeAll(remove);
                externalNegEdge.removeAll(remove);
                // 3.2 - combine the internal to the center's internal
                // 3.2.1 - iterate edges to determine the overlap.
                remove = new HashSet<Node<Integer>>();
                for (Node<Integer> externalCenter : externalEdge) {
                    for (Node<Integer> internalOutside : internalNegEdge) {
                        int x = externalCenter.getAbsolute_x();
                        int y = externalCenter.getAbsolute_y();
                        int iter_x = internalOutside.getAbsolute_x();
                        int iter_y = internalOutside.getAbsolute_y();
                        if (x == iter_x && y == iter_y) {
                            remove.add(externalCenter);
                            remove.add(internalOutside);
                        }
                    }
                }
                //  3.2.2 - remove the overlap from both
                externalEdge.removeAll(remove);
                internalNegEdge.removeAll(remove);
                // 3.3 - done, now directly combine all neighbor's inner & external to center's edges
                externalEdge.addAll(externalNegEdge);
                internalEdge.addAll(internalNegEdge);
                // 4.0 - mark come and go, make sure not iterated twice
                visited.add(unhandled);
                // 5.0 - fetch the next step's candidates -- neighbor's neighbors
                candidate.addAll(((AreaImpl<Integer>) unhandled).getNeighbors().keySet());
            }
            for (Area<Integer> area : candidate) {
                if (!visited.contains(area)) {
                    queue.add(area);
                }
            }
        }
        if (_DEBUG_2) {
            long endTime = System.currentTimeMillis();
            System.out.println("takes:" + (endTime - startTime) + "ms");
            System.out.println("iterate neighbor number:" + count);
        }
        center.getInnerEdge().setEdges(internalEdge);
        center.getExternalEdge().setEdges(externalEdge);
        return center;
    }

    private Rectangle mergeRectangle(List<Area<T>> areas) {
        Rectangle result = new Rectangle(getExternalRectangle());
        for (Area<T> area : areas) {
            // 1 set the area to itself
            Rectangle tmpRec = area.getExternalRectangle(); // get
            int tmpMaxRow = tmpRec.getMaxY();
            int tmpMinRow = tmpRec.getMinY();
            int tmpMaxCol = tmpRec.getMaxX();
            int tmpMinCol = tmpRec.getMinX();
            if (result.getMaxX() < tmpMaxCol) {
                result.setMaxX(tmpMaxCol);
            }
            if (result.getMaxY() < tmpMaxRow) {
                result.setMaxY(tmpMaxRow);
            }
            if (result.getMinX() > tmpMinCol) {
                result.setMinX(tmpMinCol);
            }
            if (result.getMinY() > tmpMinRow) {
                result.setMinY(tmpMinRow);
            }
        }
        // 2 refresh rectangle
        setAbsolute_x(result.getMinX()).setAbsolute_y(result.getMinY());
        rows = result.getMaxY() - result.getMinY() + 1;
        cols = result.getMaxX() - result.getMinX() + 1;
        etrRecT = result;
        return result;
    }

    private AreaEdge<T> mergeInnerEdge(List<Area<T>> areas, Set<Node<T>> intesects) {
        for (Area<T> area : areas) {
            getInnerEdge().addAll(area.getInnerEdge());
        }
        AreaEdge<T> result = getInnerEdge();
        if (_DEBUG_4) {
            int size_TO = getInnerEdge().size();
            int size_OT = getExternalEdge().size();
            System.out.println(" |--[3]Inner:" + size_TO + "-----" + "Outter:" + size_OT);
            getInnerEdge().print("New Max Inner");
            getExternalEdge().print("New Max Outter");
        }
        if (intesects != null && intesects.size() > 0) { // 2.0 - try to reducing the inner edges
            HashSet<Node<T>> iset = new HashSet<Node<T>>(intesects);
            HashSet<Node<T>> cset = new HashSet<Node<T>>(getChilds());
            Node<T> node = areas.get(0).getChilds().get(0);
            Set<Node<T>> tmpInsides = node.getInsides(iset, cset);
            result.removeAll(tmpInsides);
            if (_DEBUG_4) {
                AreaEdge<T> inside = new AreaEdge<T>(tmpInsides);
                inside.print("Inside");
            }
        }
        return result;
    }

    private AreaEdge<T> mergeInnerEdge(List<Area<T>> areas, int approach) {
        List<Node<T>> lnodes = this.getChilds();
        Set<Node<T>> outter = this.getExternalEdge().getEdges();
        // 1.0 AreaEdge.fillInnerEdges -- at this status, the innerEdge list only have some nodes for the area.
        // But there is no nodes between the edges.
        // So we call "fillInnerEdges" to calculate all of the nodes inside the inner edge (two edge including all the area nodes).
        Set<Node<T>> inner = getInnerEdge().fillInnerEdges(lnodes, outter, approach);
        //  2.0 - Just replace the old inner edge by the new one.
        getInnerEdge().clear();
        getInnerEdge().addAll(inner);
        getInnerEdge().calcHookAndRectangle();
        // 3.0 ok, return the inner edge of "this".
        return getInnerEdge();
    }

    private Set<Node<T>> mergeMargin(List<Area<T>> areas, int approach) {
        Set<Node<T>> result = new HashSet<Node<T>>();
        // Obtain childs nodes
        List<Node<T>> lnodes = this.getChilds();
        Rectangle m_Rect = getExternalRectangle();
        NodeMatrix<T> m_matrix = (NodeMatrix<T>) this.getChilds().get(0).getMatrix();
        int minX = 0, minY = 0, maxY = m_matrix.getOrgRows(), maxX = m_matrix.getOrgCols();
        if (m_Rect.getMinX() == minX ||
                m_Rect.getMinY() == minY ||
                m_Rect.getMaxX() == maxX ||
                m_Rect.getMaxY() == maxY) {
            for (Node<T> node : lnodes) {
                int _X = node.getData().getCol();
                int _Y = node.getData().getRow();
                if (_X == minX || _X == maxX) {
                    result.add(node);
                }
                if (_Y == minY || _Y == maxY) {
                    result.add(node);
                }
            }
        }
        return result;
    }

    private AreaEdge<T> mergeOutterEdge(List<Area<T>> areas) {
        // remove own nodes from outer edge
        for (Area<T> area : areas) {
            getExternalEdge().addAll(area.getExternalEdge());
        }
        getExternalEdge().removeAll(new HashSet<Node<T>>(this.getChilds()));
        getExternalEdge().calcHookAndRectangle();
        return getExternalEdge();
    }

    private AreaEigenVector<T> mergeEigen(List<Area<T>> areas) {
        //TODO - Check if this way is right? why just to use the "that" ((AreaImpl) area).getEigenVector()?
        //TODO - We could use all the children of both areas to recalculate the area vector.
        if (aVector == null) { // no vector yet: calculate it from the merged children
            return (AreaEigenVector<T>) getEigenVector();
        }
        for (Area<T> area : areas) {
            aVector.merge(((AreaImpl) area).getEigenVector());
        }
        return aVector;
    }

    /**
     * 计算与own区域相邻的区域
     *
     * @return 相邻区域集合
     */
    public Set<Area<T>> calcNeighbors(List<Area<T>> areas) {
        Set<Area<T>> result = null;
        if (_DEBUG_4) {
            System.out.println("[DEBUG-4]Current Levels in area : "+ this.getLevels());
        }
        if (this.getLevels() < 5) {
            result = calcNeighborsBasic(areas);
        } else {
            result = calcNeighborsAdvance(areas);
        }
        return result;
    }

    /**
     * 依据基础模型，计算与own区域相邻的区域
     *
     * @return 相邻区域集合
     */
    public Set<Area<T>> calcNeighborsBasic(List<Area<T>> areas) {
        Set<Area<T>> result = null;
        Strip<T> strip = null;
        Set<Area<T>> tmpSet = new HashSet<Area<T>>();
        for (Area<T> area : areas) {
            if (area == null || area.size() <= 0 || !isNeighborPossible(area)) {
                continue;
            }
            if(isInsideBasic(area)){
                tmpSet.add(area);
                break;
            }
            Set<Node<T>>  outer = new HashSet<Node<T>>(area.getExternalEdge().getEdges());
            Set<Node<T>>  inner = new HashSet<Node<T>>(getInnerEdge().getEdges());
            inner.retainAll(outer);
            if (inner != null && inner.size()>0) {
                tmpSet.add(area);
            }
        }
        if (tmpSet != null && tmpSet.size() > 0) { // populate neighbors
            for (Area<T> area : tmpSet) {
                if ((strip = getIntersect(area)) != null) {
                    this.neighbors.put(area, strip);
                }
            }
            result = this.neighbors.keySet();
            return result;
        } else {
            return result;
        }
    }

    /**
     * 依据扩展模型/数据，计算与own区域相邻的区域
     *
     * @return 相邻区域集合
     */
    public Set<Area<T>> calcNeighborsAdvance(List<Area<T>> areas) {
        Set<Area<T>> result = null;
        Strip<T> strip = null;
        Set<Area<T>> tmpSet = new HashSet<Area<T>>();
        for (Area<T> area : areas) {
            if (area == null || area.size() <= 0 || !isNeighborPossible(area)) {
                continue;
            }
            if(isInsideAdvance(area)){
                tmpSet.add(area);
                break;
            }
            // 1.0 Two rules: for big circle, small circle.
            // 1.1 To get inner & external edges.
            Set<Node<T>>  orgOuter = area.getExternalEdge().getEdges();
            Set<Node<T>>  orgInner = getInnerEdge().getEdges();
            if (orgOuter.size() > orgInner.size()) { // for small circle
                List<Node<T>>  inner = new ArrayList<Node<T>>(orgInner);
                inner.retainAll(orgOuter);
                if (inner != null && inner.size() > 0) {
                    tmpSet.add(area);
                }
            } else { // for big circle
                List<Node<T>>  outer = new ArrayList<Node<T>>( orgOuter );
                outer.retainAll( orgInner );
                if (outer != null && outer.size() > 0) {
                    tmpSet.add(area);
                }
            }
        }
        if (tmpSet != null && tmpSet.size() > 0) { // populate neighbors
            for (Area<T> area : tmpSet) {
                if ((strip = getIntersect(area)) != null) {
                    this.neighbors.put(area, strip);
                }
            }
            result = this.neighbors.keySet();
            return result;
        }else {
            return result;
        }
    }

    private NodeCrossLinks<T> calcCrossLinks( ){
        NodeCrossLinks<T> result = null;
        List<Node<T>> nodes = this.getChilds();
        if(nodes != null && nodes.size() > 0){
            result = new NodeCrossLinks<T>(nodes);
        }
        return result;
    }
    // TODO - To refactor the rules for the areas merging conditions.
    public boolean canMerge(Area<T> area, int level) {
        boolean result = false;
        if (!this.isMarked() && !area.isMarked()) { // Neither of the areas are marked, so the eigen distance decides whether they can be combined.
            // Step 1. Get the two strips of both this area and other area.
            this.getStrips(area);
            double distance = this.getEigenTensor().distance(((AreaImpl<T>) area).getEigenTensor(), level);
            if (distance < this.nearestDistance) {
                this.nearestDistance = distance;
                this.nearestArea = area;
            }
            if (distance < 0.99999999) {
                result = true;
            } else {
                result = false;
            }
        } else if (this.isMarked() && area.isMarked()) { // Both of the two areas are marked, then just merge them together.
            result = true;
        }
        return result;
    }

    @Override
    public synchronized boolean canMerge(Area<T> area, int level, int approach) {
        boolean result = false;
        if (area != null) {
            List<Node<T>> nodes = area.getChilds();
            if (nodes != null && nodes.size() > 0) {
                if (isNeighbour(area, approach) && canMerge(area, level)) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isTiny(int level) {
        boolean result = false;
        if (((AreaEigenVector<T>) getEigenVector()).distanceSize(level) < 1.0) {
            result = true;
        }
        return result;
    }

    @Override
    public boolean isMarked() {
        boolean result = false;
        switch (this.isMarked) {
            case -1:
                result = false;
                break;
            case 0:
                List<Node<T>> children = this.getChilds();
                // marked only if all of the nodes are marked
                if (children != null && children.size() > 0) {
                    result = true;
                    for (Node<T> node : children) {
                        if (!node.isMark()) {
                            result = false;
                            break;
                        }
                    }
                }
                if (result) {
                    this.isMarked = 1;
                } else {
                    this.isMarked = -1;
                }
                break;
            case 1:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    public Area<T> setMark(int mark) {
        this.isMarked = mark;
        return this;
    }

    public boolean isMatrixed() {
        // Preset the flag as false
        boolean result = false;
        switch(isMatrixed){
            case 0:
                result = false;
                break;
            case 1:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    public Area<T> setMatrixed(int isMatrixed) {
        this.isMatrixed = isMatrixed;
        return this;
    }

    private boolean isNeighbour(Area<T> area, int approach) {
        boolean result = false;
        switch (approach) {
            case 1:
                result = isNeighborByEdge(area);
                break;
            case 2:
                result = isNeighborByRect(area);
                break;
            default:
                break;
        }
        return result;
    }

    private boolean isNeighborByEdge(Area<T> area) {
        boolean result = false;
        if (this.getNeighbors().size() > 0 && this.getNeighbors().containsKey(area)) {
            result = true;
        }
        return result;
    }

    private boolean isNeighborByRect(Area<T> area) {
        boolean result = false;
        Rectangle er1 = this.getExternalRectangle();
        Rectangle er2 = area.getExternalRectangle();
        List<Integer> list1 = new ArrayList<Integer>();
        List<Integer> list2 = new ArrayList<Integer>();
        List<NodeData<T>> datas1 = new ArrayList<NodeData<T>>();
        List<NodeData<T>> datas2 = new ArrayList<NodeData<T>>();
        list1 = er1.getRowIntersects(er2);
        if (list1 != null && !list1.isEmpty()) {
            datas2 = area.getDatas();
            datas1 = this.getDatas();
            for (int i = 0; i < list1.size(); i++) {
                int row = list1.get(i);
                for (NodeData<T> data : datas2) {
                    if (data.getRow() == row) {
                        list2.add(data.getCol());
                    }
                }
                for (NodeData<T> data : datas1) {
                    if (data.getRow() == row && list2 != null && (list2.contains(data.getCol() + 1) || list2.contains(data.getCol() - 1))) {
                        result = true;
                    }
                }
                list2.clear();
            }
            list1.clear();
            list2.clear();
            list1 = er1.getColIntersects(er2);
            if (list1 != null) {
                datas2 = area.getDatas();
                datas1 = this.getDatas();
                for (int i = 0; i < list1.size(); i++) {
                    int col = list1.get(i);
                    for (NodeData<T> data : datas2) {
                        if (data.getCol() == col) {
                            list2.add(data.getRow());
                        }
                    }
                    for (NodeData<T> data : datas1) {
                        if (data.getCol() == col && list2 != null && (list2.contains(data.getRow() + 1) || list2.contains(data.getRow() - 1))) {
                            result = true;
                        }
                    }
                    list2.clear();
                }
            }
        } else {
            list1 = er1.getColIntersects(er2);
            if (list1 != null) {
                datas2 = area.getDatas();
                datas1 = this.getDatas();
                for (int i = 0; i < list1.size(); i++) {
                    int col = list1.get(i);
                    for (NodeData<T> data : datas2) {
                        if (data.getCol() == col) {
                            list2.add(data.getRow());
                        }
                    }
                    for (NodeData<T> data : datas1) {
                        if (data.getCol() == col && list2 != null && (list2.contains(data.getRow() + 1) || list2.contains(data.getRow() - 1))) {
                            result = true;
                        }
                    }
                    list2.clear();
                }
            }
        }
        return result;
    }

    public Turtle<T> getContainer() {
        return container;
    }

    public boolean insideContainer() {
        return this.isInsideContainer;
    }

    @Override
    public Area<T> insideContainer(boolean inside) {
        isInsideContainer = inside;
        return this;
    }

    public Area<T> setContainer(Turtle<T> turtles) {
        this.container = turtles;
        return this;
    }

    /**
     * Get the neighbors from the given thick area, then we implement it by a loop calculation.
     * @param thick - number of neighbor rings
     * @return the neighbors sorted by the area sorter, or null if there are none
     */
    public List<Area<T>> getNeighbors(int thick) {
        List<Area<T>> result = null;
        // first to add itself
        Set<Area<T>> calcSet = new HashSet<Area<T>>();
        calcSet.add(this);
        // loop to generate all the neighbors' list
        for( ; thick>0; thick--){
            Set<Area<T>> tmpSet = new HashSet<Area<T>>();
            for(Area<T> area : calcSet ){
                tmpSet.addAll(((AreaImpl<T>) area).getNeighbors().keySet());
            }
            calcSet.addAll(tmpSet);
        }
        // to remove the itself.
        calcSet.remove(this);
        if(calcSet.size()>0){
            // 2- To order the areas with the area sorter
            AreaSorter<T> aFilter = new AreaSorter<T>();
            List<Area<T>> calcList = new ArrayList<Area<T>>(calcSet);
            result = aFilter.sortAreas(calcList, this, _APPROACH_SWITCH);
        }
        return result;
    }

    /**
     * 获取区域当前引用的(拥有相交点的)实例映射列表
     *
     * @return 当前引用的(拥有相交点的)实例映射列表：key-Intersection Area, value-Intersection nodes strip list
     */
    public Map<Area<T>, Strip<T>> getNeighbors() {
        //TODO - To add a method to add the neighbors nodes from the merged areas, so that we don't have to recalculate all of the neighbors.
        boolean redo = false;
        if (this.neighbors == null) {
            this.neighbors = new ConcurrentHashMap<Area<T>, Strip<T>>();
            redo = true;
        } else {
            // To apply the global level for the neighbors searching.
            Turtle<T> container = this.getContainer();
            int gtLevel = container.getLevels();
            if (this.getLevels() < gtLevel) {
                if (_DEBUG_4) {
                    System.out.println("[DEBUG-4]Levels @Area: " + this.getLevels() + "-- Levels @Grid:" + gtLevel);
                }
                this.setLevels(gtLevel);
                redo = true;
            }
        }
        if (redo) {
            List<Area<T>> areas = new ArrayList<Area<T>>(this.container.getActiveAreas());
            // remove the self area from the active areas list, or it will be included into the neighbor areas.
            areas.remove(this);
            if (areas != null && areas.size() > 0) {
                this.neighbors.clear();
                calcNeighbors(areas);
            }
        }
        return neighbors;
    }

    /**
     * 基于(相交区域, 相交点) 映射列表设定新引用的(拥有相交点的)实例列表
     *
     * @param neighbors - 相交区域列表
     * @return Self.
     */
    public Area<T> setNeighbors(Map<Area<T>, Strip<T>> neighbors) {
        this.neighbors = neighbors;
        return this;
    }

    /**
     * 依据给定的阈值切割区域
     *
     * @param thresh - 阈值约束
     * @return 返回切割结果列表
     */
    public List<Area<T>> splitArea(int thresh, int approach) {
        List<Area<T>> result = null;
        switch (approach) {
            case _APPROACH_NEIGHBOUR:
                result = splitAreaByStrip();
                break;
            default:
                result = splitAreaByShape(thresh);
                break;
        }
        getContainer().removeActiveAreas(this);
        for (Area<T> area : result) {
            AreaImpl<T> partialArea = (AreaImpl<T>) area;
            partialArea.setMark(-1);
            // 拷贝区域等级
            partialArea.setLevels(this.getLevels());
            partialArea.setContainer(this.getContainer());
            this.getContainer().addActiveAreas(partialArea);
        }
        Set<Area<T>> myNeighbors = this.getNeighbors().keySet();
        for (Area<T> nbr : myNeighbors) {
            // clear the neighbors so they are recalculated
            ((AreaImpl<T>) nbr).setNeighbors(null);
        }
        return result;
    }

    private List<Area<T>> splitAreaByShape(int thresh) {
        List<Area<T>> result = new ArrayList<Area<T>>();
        if (_DEBUG_4) {
            print("[DEBUG-4]", "AreaImpl:splitAreaByShape()");
        }
        for (Set<Node<T>> subArea : SplitArea.split(this, thresh)) {
            List<Node<T>> kNodes = new ArrayList<Node<T>>(subArea);
            for(Node<T> node: kNodes){ // clear the marks so the nodes can be reused
                node.setMark(false);
            }
            AreaImpl<T> partialArea = new AreaImpl<T>(kNodes);
            result.add(partialArea);
        }
        return result;
    }

    private List<Area<T>> splitAreaByStrip() {
        List<Area<T>> result = new ArrayList<Area<T>>();
        Map<Area<T>, Strip<T>> mynbrs = this.getNeighbors(); // to delegate calc neighbors
        if (mynbrs != null && mynbrs.size() > 0) {
            if (_DEBUG_5) {
                print("[DEBUG-5]Area Size : " + this.size(), "AreaImpl->splitAreaByStrip()");
            }
            AreaSorter<T> afilter = new AreaSorter<T>();
            List<Strip<T>> ess = new ArrayList<Strip<T>>();
            int index = 1;
            for (Map.Entry<Area<T>, Strip<T>> entry : mynbrs.entrySet()) {
                Area<T> eea = entry.getKey();
                Strip<T> ees = entry.getValue();
                if (_DEBUG_5) {
                    System.out.println("[DEBUG-5]Before---EdgeStrip Count : " + ess.size());
                    ees.print("[DEBUG-5]#" + index + "---EdgeStrip Size : " + ees.size());
                    eea.print("[DEBUG-5]#" + index++ + "---Area Size : " + eea.size(), "AreaImpl->splitAreaByStrip()");
                }
                ess.add(entry.getValue());
            }
            ess = sortStripsBySize(ess);
            if (_DEBUG_5) {
                System.out.println("[DEBUG-5]After ---EdgeStrip Count : " + ess.size());
                index = 1;
                for (Strip<T> ees : ess) {
                    System.out.println("[DEBUG-5]#" + index++ + "---EdgeStrip Size : " + ees.size());
                }
            }
            List<Node<T>> rNodes = new ArrayList<Node<T>>(this.getChilds());
            List<Node<T>> kNodes = new ArrayList<Node<T>>(this.getChilds());
            for (Strip<T> es : ess) {
                List<Node<T>> cNodes = es.getChilds();
                if (_DEBUG_5) {
                    System.out.println("[DEBUG-5]rNodes Size : " + rNodes.size());
                    System.out.println("[DEBUG-5]cNodes Size : " + cNodes.size());
                }
                kNodes.retainAll(new HashSet<Node<T>>(cNodes));
                if (_DEBUG_5) {
                    System.out.println("[DEBUG-5]kNodes Size : " + kNodes.size());
                }
                if (kNodes.size() > 0) {
                    for(Node<T> node: kNodes){ // clear the marks so the nodes can be reused
                        node.setMark(false);
                    }
                    AreaImpl<T> partialArea = new AreaImpl<T>(kNodes);
                    result.add(partialArea);
                }
                rNodes.removeAll(new HashSet<Node<T>>(cNodes));
                if (rNodes.size() > 0) {
                    kNodes = new ArrayList<Node<T>>(rNodes);
                } else {
                    if (_DEBUG_5) {
                        System.out.println("[DEBUG-5]EdgeStrip Count@break : " + ess.size());
                    }
                    break;
                }
            }
            if (rNodes.size() > 0) {
                AreaImpl<T> partialArea = new AreaImpl<T>(rNodes);
                result.add(partialArea);
            }
            if (_DEBUG_5) {
                System.out.println("[DEBUG-5]Sparse Size : " + afilter.assertSizeSummary(result));
            }
            return result;
        } else {
            System.out.println("|---+---|");
            System.out.println("So strange, why null?");
            System.out.println("|---+---|");
            result.add(new AreaImpl<T>(new ArrayList<Node<T>>(this.getChilds()))); // no neighbours: the area stays whole
            return result;
        }
    }

    public EigenVector getEigenVector() {
        if (this.aVector == null &&
                this.childs != null &&
                this.childs.size() > 0) {
            this.aVector = new AreaEigenVector<T>(this, this.childs.get(0).getmHander());
        }
        return aVector;
    }

    public MapTensor getStripsTensor() {
        if (sTensor == null) {
            sTensor = new StripEigenTensor<T>(this);
        }
        return sTensor;
    }

    public AreaEigenTensor<T> getEigenTensor() {
        if (this.aTensor == null && this.childs != null && this.childs.size() > 0) {
            this.aTensor = new AreaEigenTensor<T>(this, this.childs.get(0).getmHander());
        }
        return this.aTensor;
    }

    public NodeCrossLinks<T> getCrossLinks() {
        if( this.child_cross_links == null ){
            this.child_cross_links = calcCrossLinks();
        }
        return child_cross_links;
    }

    /**
     * Gets the strips in both directions (this->that and that->this) and adds them to the strip tensors.
     */
    public Pair<Strip<T>, Strip<T>> getStrips(Area<T> that) {
        Pair<Strip<T>, Strip<T>> result = null;
        // Step 1. Get the two strips of both this area and other area.
        Strip<T> earea1 = this.getStrip(that, false);
        Strip<T> earea2 = ((AreaImpl<T>) that).getStrip(this, false);
        AreaEigenTensor<T> aeThis = this.getEigenTensor();
        AreaEigenTensor<T> aeThat = ((AreaImpl<T>) that).getEigenTensor();
        MapTensor stThis = this.getStripsTensor();
        MapTensor stThat = ((AreaImpl<T>) that).getStripsTensor();
        if (earea1 != null) {
            // Step 2. Get the eigen value of the strip.
            StripEigenVector<T> sev1 = (StripEigenVector<T>) earea1.getEigenVector();
            // Step 3. Add it to the strip tensor.
            stThis.add(aeThat, sev1);
        }
        if (earea2 != null) {
            // Step 2. Get the eigen value of the strip.
            StripEigenVector<T> sev2 = (StripEigenVector<T>) earea2.getEigenVector();
            // Step 3. Add it to the strip tensor.
            stThat.add(aeThis, sev2);
        }
        result = new Pair<Strip<T>, Strip<T>>(earea1, earea2);
        return result;
    }

    public Strip<T> getStrip(Area<T> that, boolean redo) {
        Strip<T> result = this.getNeighbors().get(that);
        if (result == null || redo) {
            result = getIntersect(that);
            if (result != null) {
                this.getNeighbors().put(that, result);
            }
        }
        return result;
    }

    /**
     * 计算 两个自区域的(内边界/外边界)的相交点集合
     * @param that - 另一个区域
     * @return - 两区域相交的条带对象
     */
    public Strip<T> getIntersect(Area<T> that) {
        Strip<T> result = null;
        // Get edges ready
        AreaEdge<T> ies1 = this.getInnerEdge(AiGlobalGrid.EDGE_THICKS, 3);
        AreaEdge<T> oes2 = that.getExternalEdge(AiGlobalGrid.EDGE_THICKS, 3);
        Set<Node<T>> overlap = null;
        if (this.getLevels() < 5) {
            overlap = ies1.getIntersectBasic(oes2);
        } else {
            overlap = ies1.getIntersectAdvance(oes2);
        }
        if (overlap != null && overlap.size() > 0) {
            result = new Strip<T>(new ArrayList<Node<T>>(overlap), this);
        }
        return result;
    }

    public Strip<T> getIntersects(Area<T> area) {
        Strip<T> result = null;
        Pair<Strip<T>, Strip<T>> pStrip = this.getStrips(area);
        // either strip is missing when the areas do not touch
        Set<Node<T>> tmpInterSectTO = pStrip.getPA() != null ? new HashSet<Node<T>>(pStrip.getPA().getChilds()) : null;
        Set<Node<T>> tmpInterSectOT = pStrip.getPB() != null ? new HashSet<Node<T>>(pStrip.getPB().getChilds()) : null;
        if (_DEBUG_4 && tmpInterSectTO != null && tmpInterSectOT != null) {
            int size_TO = tmpInterSectTO.size();
            int size_OT = tmpInterSectOT.size();
            System.out.println(" |--[2]Intsect1:" + size_TO + "-----" + "Insect2:" + size_OT);
            pStrip.getPA().print("Area1---Inter-(1<-2)");
            pStrip.getPB().print("Area2---Inter-(1->2)");
        }
        if (tmpInterSectTO != null && tmpInterSectOT != null) {
            Set<Node<T>> tmpSet = new HashSet<Node<T>>(tmpInterSectTO);
            tmpSet.addAll(tmpInterSectOT);
            result = new Strip<T>(new ArrayList<Node<T>>(tmpSet), this);
        }
        return result;
    }

    public Set<Node<T>> getInterSects(List<Area<T>> areas) {
        Set<Node<T>> intesects = new HashSet<Node<T>>();
        for (Area<T> other : areas) {
            Strip<T> tmpInterSect = getIntersects(other);
            if (tmpInterSect != null) {
                intesects.addAll(tmpInterSect.getChilds());
            }
        }
        for (int i = 0; i < areas.size(); i++) {
            for (int j = i + 1; j < areas.size(); j++) {
                Strip<T> tmpInterSect = ((AreaImpl<T>) areas.get(i)).getIntersects(areas.get(j));
                if (tmpInterSect != null) {
                    intesects.addAll(tmpInterSect.getChilds());
                }
            }
        }
        return intesects;
    }

    protected Pair<Double, Double> calcContour() {
        Pair<Double, Double> result = new Pair<Double, Double>();
        ContourCalc ms = new ContourCalc();
        Set<Tuple<Integer>> tmp = ms.getContours(this,
                AiGlobalGrid.AREA_CONTOUR_THRESHOLDS, AiGlobalGrid.AREA_CONTOUR_NOISE_KERNEL, 100
        );
        double direction = Math.PI / 2;
        double density = 0;
        if (tmp != null && tmp.size() > 0) {
            if (_DEBUG_4) {
                System.out.println("[DEBUG-4]Contours @AreaImpl() lines # : " + tmp.size());
                this.print("Contour # " + tmp.size(), "calcContour()");
            }
            // to get the main direction from the contours.
            direction = ms.mainDirection(tmp) + (Math.PI / 2);
            density = 1.0 * ms.getContourNumber() / this.getNarrow(true);
        }
        result.setPA(direction);
        result.setPB(density);
        return result;
    }

    public boolean hasPoint(int r, int c){
        boolean result = false;
        List<Node<T>> nodes = this.getChilds();
        if(nodes != null && nodes.size()>0){
            NodeMatrix<T> nm = (NodeMatrix<T>)nodes.get(0).getMatrix();
            Node<T> node = nm.findNodeByRowsCols(r, c);
            if(nodes.contains(node)){
                result = true;
            }
        }
        return result;
    }

    public String print(Map<Area<T>, Strip<T>> neighbors) {
        String result = "";
        if (neighbors != null) {
            result += "Neighbors" + "(" + neighbors.size() + ")";
            if (neighbors.size() > 0) {
                List<Area<T>> areas = new ArrayList<Area<T>>(neighbors.keySet());
                result += "[";
                result += areas.get(0);
                result += "(" + areas.get(0).size() + ")";
                for (int i = 1; i < areas.size(); i++) {
                    result += ", " + areas.get(i);
                    result += "(" + areas.get(i).size() + ")";
                }
                result += "]";
            }
        }
        return result;
    }

    private String print(List<Area<T>> areas) {
        String result = "";
        if (areas != null) {
            result += "Merged Areas" + "(" + areas.size() + ")";
            if (areas.size() > 0) {
                result += "[";
                result += areas.get(0);
                result += "(" + areas.get(0).size() + ")";
                for (int i = 1; i < areas.size(); i++) {
                    result += ", " + areas.get(i);
                    result += "(" + areas.get(i).size() + ")";
                }
                result += "]";
            }
        }
        return result;
    }

    @Override
    public Field<Node<T>> setVisited(int label) {
        super.setVisited(label);
        if (label == -1) {
            if (_DEBUG_4) {
                System.out.println("[DEBUG-4]Automatically removing area from queued list...");
            }
            // remove the current area from the queued
            getContainer().removeActiveAreas(this);
            getContainer().removeLazyAreas(this);
            getContainer().removeNoiseAreas(this);
        }
        return this;
    }

    public List<Strip<T>> sortStripsBySize(List<Strip<T>> orgList) {
        List<Strip<T>> result = null;
        if (orgList != null && orgList.size() > 1) {
            result = new ArrayList<Strip<T>>(orgList);
            Collections.sort(result, new Comparator<Strip<T>>() {
                @Override
                public int compare(Strip<T> o1, Strip<T> o2) {
                    if (o1.size() > o2.size()) {
                        return -1;
                    } else if (o1.size() < o2.size()) {
                        return 1;
                    }
                    return 0;
                }
            });
        } else {
            result = orgList;
        }
        return result;
    }


}
