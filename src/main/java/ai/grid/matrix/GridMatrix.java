/*
 * Holds cells in a rows-by-cols array filled row-major from a flat list, and links them in two
 * ways. buildCrossLinks points each cell at its four array neighbours. initCross threads the cells
 * into orthogonal lists, each starting at a blank header cell for its row or column. The printing
 * and cross-list lookup methods walk these header lists and build them on first use if absent. A
 * static helper runs a BorderMapper at every node position, and main runs the chain from a
 * character array through splitting to a printed grid.
 */
package ai.grid.matrix;

import ai.graph.Node;
import ai.grid.AiGlobalGrid;
import ai.grid.Cell;
import ai.grid.handler.CharacterMergeHandler;
import ai.grid.mr.mapper.BorderMapper;
import ai.grid.mr.splitter.NodeSplit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridMatrix<T> extends BaseMatrix<Cell<T>> {

    private static boolean _DEBUG_6 = false;

    static {
        if (AiGlobalGrid._DEBUG_LEVEL >= 6) {
            _DEBUG_6 = true;
        }
    }

    /**
     * Header cells, one per row and per column; null until initCross, the header constructor or a
     * setter supplies them.
     */
    private List<Cell<T>> rheads = null;
    private List<Cell<T>> cheads = null;

    public GridMatrix(int rows, int cols) {
        super(rows, cols);
        matrix = new Cell[rows][cols];
    }

    public GridMatrix(List<Cell<T>> grids, int rows, int cols) {
        super(rows, cols);
        matrix = toMatrix(grids, rows, cols);
        // Neighbour links are built here only at global debug level 6 or above; otherwise
        // buildCrossLinks must be called separately.
        if (_DEBUG_6) {
            buildCrossLinks((Cell<T>[][]) matrix, rows, cols);
        }
    }

    public GridMatrix(int rows, int cols, List<Cell<T>> rheads, List<Cell<T>> cheads) {
        super(rows, cols);
        this.rheads = rheads;
        this.cheads = cheads;
    }

    @Override
    public Cell<T>[][] toMatrix(List<Cell<T>> grids, int rows, int cols) {
        Cell<T>[][] newgrids = new Cell[rows][cols];

        int maxGrids = grids.size();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // Cell i,j takes list entry i*cols+j; e.g. with 5 columns, entry 7 lands at row 1,
                // column 2. Extra entries are ignored, and a short list leaves the trailing cells
                // null.
                int index = i * cols + j;
                if (index < maxGrids) {
                    newgrids[i][j] = grids.get(index);
                } else {
                    newgrids[i][j] = null;
                }
            }
        }
        return newgrids;
    }

    public void buildCrossLinks(Cell<T>[][] grids, int rows, int cols) {
        Cell<T> curr = null;
        Cell<T> left = null;
        Cell<T> right = null;
        Cell<T> up = null;
        Cell<T> down = null;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // Empty cells get no links, and a cell beside an empty cell or on the border gets
                // null for that side.
                if ((curr = grids[i][j]) == null) {
                    continue;
                }

                if (j > 0) {
                    left = grids[i][j - 1];
                } else {
                    left = null;
                }

                if (j < cols - 1) {
                    right = grids[i][j + 1];
                } else {
                    right = null;
                }

                if (i > 0) {
                    up = grids[i - 1][j];
                } else {
                    up = null;
                }

                if (i < rows - 1) {
                    down = grids[i + 1][j];
                } else {
                    down = null;
                }

                curr.setLeft(left).setRight(right).setUp(up).setDown(down);

                // insertGrid places a cell by these relative coordinates, so they must be set
                // before the cell joins the cross lists.
                curr.setRelative_x(j).setRelative_y(i);
            }
        }
    }

    public Cell<T>[][] getGrids() {
        // Returns the backing array itself, so writes to it change this matrix.
        return (Cell<T>[][]) matrix;
    }

    public void printfArrOfRC() {
        System.out.println("---------------------------------------");
        System.out.println("从行上来看");
        System.out.println("行号");

        for (int i = 0; i < rows; i++) {
            System.out.print(i + "  ");
            for (int j = 0; j < cols; j++) {
                Cell<T> t = ((Cell<T>[][]) matrix)[i][j];

                // Only cells with at least one child are printed, each as absolute x then y on its
                // own line.
                if (t != null) {
                    if (t.getChilds() != null && t.getChilds().size() > 0) {
                        System.out.println("(" + t.getAbsolute_x() + "," + t.getAbsolute_y() + ")");
                    }
                }
            }
            System.out.println();
        }

        System.out.println("---------------------------------------");
        System.out.println("从列上来看");
        System.out.println("列号");
        for (int j = 0; j < cols; j++) {
            System.out.print(j + "  ");
            for (int i = 0; i < rows; i++) {
                Cell<T> t = ((Cell<T>[][]) matrix)[i][j];

                if (t != null) {
                    if (t.getChilds() != null && t.getChilds().size() > 0) {
                        System.out.println("(" + t.getAbsolute_x() + "," + t.getAbsolute_y() + ")");
                    }
                }
            }
            System.out.println();
        }
    }

    public void printfArrOfRC(int rows, int cols) {
        if (cheads == null || rheads == null) {
            // Cross lists are built from the array on first use, with the given size.
            initCross(cols, rows);
        }
        System.out.println("---------------------------------------");
        System.out.println("从行上来看");
        System.out.println("行号");

        for (int i = 0; i < rheads.size(); i++) {
            System.out.print(i + "  ");
            Cell<T> t = rheads.get(i);

            while (t != null) {

                if (t != null) {
                    if (t.getChilds() != null && t.getChilds().size() > 0) {
                        System.out.println("(" + t.getAbsolute_x() + "," + t.getAbsolute_y() + ")");
                    }
                }
                t = t.getRight();
            }
            System.out.println();
        }

        System.out.println("---------------------------------------");
        System.out.println("从列上来看");
        System.out.println("列号");
        for (int i = 0; i < cheads.size(); i++) {
            System.out.print(i + "  ");
            Cell<T> t = cheads.get(i);

            while (t != null) {

                if (t != null) {
                    if (t.getChilds() != null && t.getChilds().size() > 0) {
                        System.out.println("(" + t.getAbsolute_x() + "," + t.getAbsolute_y() + ")");
                    }
                }
                t = t.getDown();
            }
            System.out.println();
        }
    }

    /**
     * Prints the cell's absolute coordinates, then its child node values joined by arrows.
     */
    public static <T> void printSingleArea(Cell<T> grid) {
        System.out.println("row is " + grid.getAbsolute_x() + "----col is" + grid.getAbsolute_y());
        List<Node<T>> nodes = grid.getChilds();

        for (Node<T> node : nodes) {
            System.out.print(node.getData().getValue() + "-->");
        }

        System.out.println("");
    }

    public void initCross(int cols, int rows) {
        // The size fields are reset to the given values before the scan, so these values must not
        // exceed the array's real size. The row-major scan orders each column list top to bottom
        // and each row list left to right.
        initHeader(cols, rows);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                Cell<T> area = ((Cell<T>[][]) matrix)[i][j];
                if (area != null) {
                    insertGrid(area);
                }
            }
        }
    }

    public void initHeader(int cols, int rows) {
        this.cols = cols;
        this.rows = rows;

        rheads = new ArrayList<Cell<T>>(rows);
        cheads = new ArrayList<Cell<T>>(cols);

        // Each call replaces earlier headers with fresh blank cells.
        for (int i = 0; i < cols; i++) {
            cheads.add(new Cell<T>());
        }

        for (int j = 0; j < rows; j++) {
            rheads.add(new Cell<T>());
        }
    }

    public void insertGrid(Cell<T> grid) {
        int row = grid.getRelative_y();
        int col = grid.getRelative_x();
        // Each insert walks from the header to the current tail, so the cost grows with the list's
        // length.
        Cell<T> chead = cheads.get(col);

        while (chead.getDown() != null) {
            chead = chead.getDown();
        }

        // The new cell's up and left links are overwritten to point at its predecessor, which may
        // be the header, and the predecessor's down or right link gains the new cell.
        grid.setUp(chead);
        chead.setDown(grid);

        Cell<T> rhead = rheads.get(row);
        while (rhead.getRight() != null) {
            rhead = rhead.getRight();
        }

        grid.setLeft(rhead);
        rhead.setRight(grid);
    }

    public Cell<T> findGridByRowsCols(int row, int col) {
        Cell<T> result = null;

        // Only upper bounds are checked: a row or column past them gives null, as does an empty
        // cell, while a negative index throws.
        if (row < rows && col < cols) {
            result = ((Cell<T>[][]) matrix)[row][col];
        }

        return result;
    }

    public Cell<T> findGridByRowsColsAsCross(int row, int col) {
        if (cheads == null || rheads == null) {
            initCross(cols, rows);
        }

        Cell<T> t = null;

        for (int i = 0; i < rows; i++) {
            Cell<T> rhead = rheads.get(i);

            while (rhead != null) {
                // Matches absolute, not relative, coordinates. The break ends only the current
                // row's walk, so the scan continues over later rows and the last match found is
                // returned.
                if (row == rhead.getAbsolute_y() && col == rhead.getAbsolute_x()) {
                    t = rhead;
                    break;
                }
                rhead = rhead.getRight();
            }
        }

        return t;
    }

    public List<Cell<T>> getRheads() {
        return rheads;
    }

    public void setRheads(List<Cell<T>> rheads) {
        this.rheads = rheads;
    }

    public List<Cell<T>> getCheads() {
        return cheads;
    }

    public void setCheads(List<Cell<T>> cheads) {
        this.cheads = cheads;
    }

    public static <T> void mutiCalcNodes(NodeMatrix<T> nodeRelation) {
        int row = nodeRelation.getRows();
        int col = nodeRelation.getCols();

        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // One mapper per node position, run in turn on this thread; X is the column index
                // and Y the row index.
                BorderMapper<T> borderMapper = new BorderMapper<T>();
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("NODE_LOCATION", nodeRelation);
                data.put("X", j);
                data.put("Y", i);
                borderMapper.setParameters(data);
                borderMapper.myMapping();
            }
        }
    }

    public static void main(String[] args) {
        Character arr[][] = {
                {'中', 'E', '中', '中', '文'},
                {'A', 'B', '中', 'D', 'B', 'C'},
                {'中', '中', 'F', '中', 'A', 'A'},
                {'中', '中', 'F', '中'}};

        NodeMatrix<Character> relations = new NodeMatrix<Character>(arr, new CharacterMergeHandler(), Character.class);
        mutiCalcNodes(relations);
        // Node relations are built and border-mapped at every position, then the data is padded
        // and split into cells, which are laid in a grid and printed.
        NodeSplit<Character> areaSplit = new NodeSplit<Character>(relations);
        Character[][] datas = areaSplit.makeupData(arr, 1, Character.class);

        List<Cell<Character>> areas = areaSplit.splitNode(datas, 1);
        GridMatrix<Character> areaRelation = new GridMatrix<Character>(areas, areaSplit.getRows(), areaSplit.getCols());
        areaRelation.printfArrOfRC();
    }
}
