/*
 * Places areas in a rows-by-cols array by their absolute coordinates and links neighbouring areas.
 * Each area's neighbour map stores, for each neighbour, the area's intersect with it. Two areas
 * are neighbours only when their external rectangles intersect and, in both directions, one area's
 * inner edge overlaps the other's external edge. The intersection is basic or advanced depending
 * on each area's level count.
 */
package ai.grid.matrix;

import ai.graph.Area;
import ai.graph.Node;
import ai.grid.AiGlobalGrid;
import ai.grid.common.AreaEdge;
import ai.grid.common.Rectangle;
import ai.grid.impl.AreaImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 没有行列头
 *
 * @param <T>
 */
public class AreaMatrix<T> extends BaseMatrix<Area<T>> {
    private final static int _APPROACH_MERGE = 3;
    private final static int _APPROACH_SWITCH = 5;

    /**
     * Number of areas given to the constructor, including any that toMatrix drops as out of
     * bounds.
     */
    private int count = 0;

    public AreaMatrix() {
        super(0, 0);
        count = 0;
        matrix = null;
    }

    public AreaMatrix(List<Area<T>> areas, int rows, int cols) {
        super(rows, cols);
        count = areas.size();
        matrix = toMatrix(areas, rows, cols);
    }

    public List<Area<T>> getAreas() {
        List<Area<T>> result = new ArrayList<Area<T>>();

        // Row-major scan, so areas come back ordered by absolute y then x, with empty cells
        // skipped.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (((Area<T>[][]) matrix)[i][j] != null) {
                    result.add(((Area<T>[][]) matrix)[i][j]);
                }
            }
        }

        return result;
    }

    @Override
    public Area<T>[][] toMatrix(List<Area<T>> areas, int rows, int cols) {
        Area<T>[][] newareas = new Area[rows][cols];

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                newareas[i][j] = null;
            }
        }

        for (Area<T> area : areas) {
            int i = area.getAbsolute_y();
            int j = area.getAbsolute_x();
            // Row comes from absolute y and column from absolute x; areas past the bounds are
            // dropped, and a later area on the same cell replaces an earlier one.
            if (i < rows && j < cols) {
                newareas[i][j] = area;
            }
        }
        return newareas;
    }

    public void buildCrossLinks(List<Area<T>> areas) {
        for (int i = 0; i < areas.size(); i++) {
            // Starting j at i+1 visits each unordered pair once, and writing both directions keeps
            // the link symmetric.
            for (int j = i + 1; j < areas.size(); j++) {
                //非空区域
                Area<T> area1 = areas.get(i);
                Area<T> area2 = areas.get(j);
                if (isNeighbor(area1, area2)) {
                    ((AreaImpl<T>) area1).getNeighbors().put(area2, ((AreaImpl<T>) area1).getIntersect(area2));
                    ((AreaImpl<T>) area2).getNeighbors().put(area1, ((AreaImpl<T>) area2).getIntersect(area1));
                }
            }
        }
    }

    public void buildCrossLinks(List<Area<T>> areas1, List<Area<T>> areas2) {
        // Links every area of the first list with every area of the second; pairs within one list
        // are not checked here.
        for (int i = 0; i < areas1.size(); i++) {
            for (int j = 0; j < areas2.size(); j++) {
                AreaImpl<T> area1 = (AreaImpl<T>) areas1.get(i);
                AreaImpl<T> area2 = (AreaImpl<T>) areas2.get(j);
                if (isNeighbor(area1, area2)) {
                    area1.getNeighbors().put(area2, area1.getIntersect(area2));
                    area2.getNeighbors().put(area1, area2.getIntersect(area1));
                }
            }
        }
    }

    private Set<Area<T>> calcNeighbors(Area<T> area, int approach) {
        Set<Area<T>> result = new HashSet<Area<T>>();

        Set<Area<T>> areas = new HashSet(((AreaImpl<T>) area).getContainer().getActiveAreas());
        // The area itself is removed so it is never reported as its own neighbour.
        areas.remove(area);

        for (Area<T> other : areas) {
            if (isNeighbor(area, other)) {
                result.add(other);
            }
        }

        return result;
    }

    private boolean isNeighbor(Area<T> area1, Area<T> area2) {
        boolean result = false;
        Rectangle er1 = area1.getExternalRectangle();
        Rectangle er2 = area2.getExternalRectangle();

        // Areas without an external rectangle never neighbour anything; rectangle intersection
        // only admits a pair to the edge check below.
        if (er1 == null || er2 == null) {
            return result;
        }

        if (Rectangle.isIntersect(er1, er2)) {
            AreaEdge<T> ies1 = area1.getInnerEdge(AiGlobalGrid.MIN_THICK, _APPROACH_MERGE);
            AreaEdge<T> oes1 = area1.getExternalEdge(AiGlobalGrid.MIN_THICK, _APPROACH_MERGE);

            AreaEdge<T> ies2 = area2.getInnerEdge(AiGlobalGrid.MIN_THICK, _APPROACH_MERGE);
            AreaEdge<T> oes2 = area2.getExternalEdge(AiGlobalGrid.MIN_THICK, _APPROACH_MERGE);

            Set<Node<T>> overlap1 = null;
            Set<Node<T>> overlap2 = null;
            // Areas with fewer than 5 levels use the basic intersection, others the advanced one.
            if (area1.getLevels() < _APPROACH_SWITCH) {
                overlap1 = ies1.getIntersectBasic(oes2);
            } else {
                overlap1 = ies1.getIntersectAdvance(oes2);
            }

            if (area2.getLevels() < _APPROACH_SWITCH) {
                overlap2 = ies2.getIntersectBasic(oes1);
            } else {
                overlap2 = ies2.getIntersectAdvance(oes1);
            }

            // Both overlaps must be non-null; contact in one direction alone does not make
            // neighbours.
            if (overlap1 != null && overlap2 != null) {
                result = true;
            }

        }

        return result;
    }

}
