/*
 * Turns a 2D array of values into a grid of Node objects, each linked to its up, down, left and
 * right neighbours. Nodes on the original array's border are flagged as margin, and the diagonal
 * neighbours are linked too. The same data can also be rebuilt as a cross-linked list under row
 * and column header nodes (rheads, cheads). Methods that take a handler build that list lazily
 * through initCross the first time they run. The others read the matrix array directly.
 * bindGradient and bindMark write per-cell values into nodes that already exist.
 */
package ai.grid.matrix;

import ai.graph.Node;
import ai.grid.AiGlobalGrid;
import ai.grid.common.NodeData;
import ai.grid.handler.CharacterMergeHandler;
import ai.grid.handler.IMergeHandler;
import ai.grid.impl.NodeImpl;
import ai.utils.grid.MakeupUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * 统一节点结构的矩阵数据
 * ClassName: NodeMatrix <br/>
 */
public class NodeMatrix<T> extends BaseMatrix<Node<T>> {

	/**
	 * Set to true by the static block below when AiGlobalGrid._DEBUG_LEVEL is at least 4.
	 */
	private static boolean _DEBUG_4 = false;

	//邻接构建方式，>=2 时连接周围8个节点
	private static final int _APPROACH_MERGE = 3;

	static {
		if (AiGlobalGrid._DEBUG_LEVEL >= 4) {
			_DEBUG_4 = true;
		}
	}

	/**
	 * Size of the input array before MakeupUtil may change rows and cols; the margin test relies
	 * on it. Only the array constructor sets it, so the other constructors leave it at 0.
	 */
	protected int orgRows = 0;//原矩阵的rows
	protected int orgCols = 0;//原矩阵的cols

	/**
	 * Allocates a rows x cols array in which every cell starts as null.
	 */
	public NodeMatrix(int rows, int cols) {
		super(rows, cols);

		this.matrix = new Node[rows][cols];
	}

	/**
	 * No matrix array is allocated here. If the given heads are non-null, the handler methods use
	 * them as they are and skip initCross.
	 */
	public NodeMatrix(int rows, int cols, List<Node<T>> rheads, List<Node<T>> cheads) {
		super(rows, cols);
		this.rheads = rheads;
		this.cheads = cheads;
	}

	/**
	 * 构建相关矩阵节点数据
	 *
	 * @param datas
	 * @param handler
	 * @param clazz
	 */
	public <S extends T> NodeMatrix(S[][] datas, IMergeHandler<T> handler, Class<S> clazz) {
		// The column count comes from the first row, so an empty outer array throws here.
		super(datas.length, datas[0].length);
		this.orgRows = this.rows;
		this.orgCols = this.cols;

		MakeupUtil<S> mu = new MakeupUtil<>();
		// rows and cols must be read back from mu only after makeupData has run, because they
		// replace the input dimensions.
		S[][] newdatas = (S[][]) mu.makeupData(datas, clazz);

		this.rows = mu.getRows();
		this.cols = mu.getCols();

		Node<T> node;

		this.matrix = new Node[this.rows][this.cols];

		S sdata = null;
		for (int i = 0; i < this.rows; i++) {
			for (int j = 0; j < this.cols; j++) {
				/*
				 * 创建节点并放入矩阵
				 */

				if ((sdata = newdatas[i][j]) != null) {
					NodeData<T> ndata = new NodeData<T>(i, j, sdata);

					node = new NodeImpl<T>(ndata, handler, this);
					// Absolute x is the column and y is the row, matching NodeData's (row, col).
					node.setAbsolute_x(j).setAbsolute_y(i);
					// The edge test uses the original size, not the possibly changed one. For the
					// 3x4 array in main, 'A' at (1,0) is margin while 'B' at (1,1) is not.
					if (i == 0 || j == 0 || i == this.orgRows - 1 || j == this.orgCols - 1) {//位于原矩阵的边缘
						node.setMargin(true);
					} else {
						node.setMargin(false);
					}
					((Node[][]) matrix)[i][j] = node;
				} else {
					((Node[][]) this.matrix)[i][j] = null;
				}

			}

		}

		//生成完整矩阵数据后设置上下左右交叉指针
		this.buildCrossLinks(((Node[][]) matrix), rows, cols, _APPROACH_MERGE);

	}

	/**
	 * 设置梯度数据
	 *
	 * @param gradients 
	 */
	public NodeMatrix<T> bindGradient(Integer[][] gradients) {
		// A null gradients array sets every gradient to 0. Otherwise it must be at least rows x
		// cols, and null cells are skipped. Returns this for chaining.
		Node<T> node;
		for (int i = 0; i < this.rows; i++) {
			for (int j = 0; j < this.cols; j++) {
				node = ((Node[][]) this.matrix)[i][j];
				if (node != null) {
					NodeData<T> ndata = (NodeData<T>) node.getData();
					if (gradients != null) {
						ndata.setGradient(gradients[i][j]);
					} else {
						ndata.setGradient(0);
					}
				}
			}
		}
		return this;
	}

	/**
	 * 设置标记用于迷宫显示路径
	 *
	 * @param marks 
	 */
	public NodeMatrix<T> bindMark(Integer[][] marks) {
		// marks must be non-null and at least rows x cols. The comparison unboxes each Integer, so
		// a null element throws. Positive values set the mark, while zero or negative values clear
		// it.
		Node<T> node;
		for (int i = 0; i < this.rows; i++) {
			for (int j = 0; j < this.cols; j++) {
				node = ((Node[][]) this.matrix)[i][j];
				if (node != null) {
					if (marks[i][j] > 0) {
						node.setMark(true);
					} else {
						node.setMark(false);
					}
				}
			}
		}

		return this;
	}

	/**
	 * buildCrossLinks:(构建上下左右的交叉关系 ). <br/>
	 *
	 * @param nodes
	 * @param rows
	 * @param cols 
	 * @param approach
	 */
	public void buildCrossLinks(Node<T>[][] nodes, int rows, int cols, int approach) {
		// Each non-null node sets only its own links, read straight from neighbouring array cells.
		// Null cells and positions past the border give null links. With approach below 2, the
		// diagonal links are left untouched.
		Node<T> curr = null;
		Node<T> left = null, right = null, up = null, down = null;
		Node<T> upleft = null, upright = null, downleft = null, downright = null;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				if ((curr = nodes[i][j]) != null) {
					if (j > 0) {
						left = nodes[i][j - 1];
					} else {
						left = null;
					}
					if (j < cols - 1) {
						right = nodes[i][j + 1];
					} else {
						right = null;
					}
					if (i > 0) {
						up = nodes[i - 1][j];
					} else {
						up = null;
					}
					if (i < rows - 1) {
						down = nodes[i + 1][j];
					} else {
						down = null;
					}
					//左
					curr.setLeft(left)
						//右
						.setRight(right)
						//上
						.setUp(up)
						//下
						.setDown(down);

					// The constructor passes _APPROACH_MERGE (3), so nodes built from an array
					// always get all eight links.
					if (approach >= 2) {
						//周围8个节点
						if (j > 0 && i > 0) {//左上
							upleft = nodes[i - 1][j - 1];
						} else {
							upleft = null;
						}
						if (j < cols - 1 && i > 0) {//右上
							upright = nodes[i - 1][j + 1];
						} else {
							upright = null;
						}
						if (j > 0 && i < rows - 1) {//左下
							downleft = nodes[i + 1][j - 1];
						} else {
							downleft = null;
						}
						if (i < rows - 1 && j < cols - 1) {//右下
							downright = nodes[i + 1][j + 1];
						} else {
							downright = null;
						}
						//左上
						curr.setUpLeft(upleft)
							//右上
							.setUpRight(upright)
							//左下
							.setDownLeft(downleft)
							//右下
							.setDownRight(downright);
					}

					// Relative coordinates are the array position, set on each pass even if the
					// absolute ones differ.
					curr.setRelative_x(j).setRelative_y(i);

				}
			}
		}
	}

	/**
	 * List -> 二维数组
	 *
	 * @param nodes
	 * @param rows
	 * @param cols
	 * @return 
	 */
	@Override
	public Node<T>[][] toMatrix(List<Node<T>> nodes, int rows, int cols) {
		// Fills row by row with index i*cols+j. With cols=4, cell (1,2) takes element 6. Cells
		// past the list's end stay null, and extra elements are ignored.
		Node<T>[][] newnodes = new Node[rows][cols];

		int maxNodes = nodes.size();

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				int index = i * cols + j;
				if (index < maxNodes) {
					newnodes[i][j] = nodes.get(index);
				} else {
					newnodes[i][j] = null;//占位
				}
			}
		}

		return newnodes;

	}

	/**
	 * 初始化二维数据为十字链表
	 *
	 * @param rows
	 * @param cols
	 * @param handler 
	 */
	public void initCross(int rows, int cols, IMergeHandler<T> handler) {
		// Each cross-list node is a new NodeImpl holding a new NodeData, separate from the node in
		// the matrix. Visiting rows in order keeps every row list sorted by column and every
		// column list sorted by row.
		this.initHeader(rows, cols, handler);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {

				Node<T> node = ((Node[][]) this.matrix)[i][j];

				if (node != null) {
					NodeData<T> data = new NodeData<T>(i, j, node.getData().getValue());
					this.insertNode(data, handler);

				}
			}
		}
	}

	/**
	 * 初始化行头部和列头部
	 *
	 * @param rows
	 * @param cols
	 * @param handler 
	 */
	public void initHeader(int rows, int cols, IMergeHandler<T> handler) {
		// Overwrites rows and cols and replaces any earlier heads. Header nodes are created
		// without NodeData.
		this.cols = cols;
		this.rows = rows;
		//初始化二维链表集合
		this.rheads = new ArrayList<Node<T>>(rows);
		this.cheads = new ArrayList<Node<T>>(cols);
		//初始化行头部和列头部
		for (int i = 0; i < cols; i++) {
			this.cheads.add(new NodeImpl<T>(handler, this));
		}
		for (int j = 0; j < rows; j++) {
			this.rheads.add(new NodeImpl<T>(handler, this));
		}

	}

	/**
	 * 把一个元素插入到二维链表中
	 *
	 * @param data
	 * @param handler 
	 */
	public void insertNode(NodeData<T> data, IMergeHandler<T> handler) {
		// row and col must be below the number of row and column headers, or get throws. Walking
		// to each tail costs time linear in that list's length. Inserting out of order leaves the
		// list unsorted.
		int row = data.getRow(), col = data.getCol();
		Node<T> node = new NodeImpl<T>(data, handler, this);
		node.setAbsolute_x(data.getCol());
		node.setAbsolute_y(data.getRow());
		/*
		 * 1.把节点附加到列col的尾部
		 */
		Node<T> chead = cheads.get(col); // 列头节点地址
		while (chead.getDown() != null) { // 移到列尾节点
			chead = chead.getDown();
		}
		node.setUp(chead); // 原列尾节点作为上邻
		chead.setDown(node); // 把节点附加到列尾

		/*
		 * 2.把节点附加到行row的尾部
		 */
		Node<T> rhead = rheads.get(row); // 行头节点地址
		while (rhead.getRight() != null) { // 移到行尾节点
			rhead = rhead.getRight();
		}
		node.setLeft(rhead); // 原行尾节点作为左邻
		rhead.setRight(node); // 把节点附加到行尾

	}

	/**
	 * 十字链表反转为二维数组
	 *
	 * @param c
	 * @param handler
	 * @return 
	 */
	public T[][] reBackToArr(Class<T> c, IMergeHandler<T> handler) {
		// Builds the cross list on first use. Later calls reuse it even if the matrix has changed
		// since.
		if (this.rheads == null || this.cheads == null) {
			this.initCross(this.rows, this.cols, handler);
		}
		// Array.newInstance gives a real array of runtime type c, so the cast array can be
		// returned and stored into safely.
		T[][] arr = (T[][]) Array.newInstance(c, this.rows, this.cols);

		// Each value is placed by its node's own row and col. Cells with no node stay null.
		for (int i = 0; i < rheads.size(); i++) {
			for (Node<T> t = rheads.get(i); t != null; t = t.getRight()) {
				if (t.getData() != null) {
					arr[t.getData().getRow()][t.getData().getCol()] = t.getData().getValue();
				}
			}
		}
		return arr;
	}

	/**
	 * printfArrOfRC:(按照矩阵原始数据格式输出). <br/>
	 */
	public void printfArrOfRC() {
		// Prints from the array. Null cells are simply skipped, so gaps do not show in the output.
		System.out.println("原始矩阵 共" + rows + "行, " + cols + "列， ");
		System.out.println("---------------------------------------");
		System.out.println("从行上来看");
		System.out.println("行号");
		for (int i = 0; i < rows; i++) {
			System.out.print(i + "  ");
			for (int j = 0; j < cols; j++) {
				Node<T> t = ((Node<T>[][]) matrix)[i][j];
				if (t != null && t.getData() != null) {
					System.out.print(t.getData().getValue() + "->");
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
				Node<T> t = ((Node<T>[][]) matrix)[i][j];
				if (t != null && t.getData() != null) {
					System.out.print(t.getData().getValue() + "->");
				}
			}
			System.out.println();
		}
	}

	/**
	 * printfArrOfRC:(按照十字链表数据格式输出). <br/>
	 *
	 * @param handler 
	 */
	public void printfArrOfRC(IMergeHandler<T> handler) {
		// The cross-list output reflects the list built at its first use, not later edits to the
		// matrix.
		if (this.rheads == null || this.cheads == null) {
			this.initCross(this.rows, this.cols, handler);
		}
		System.out.println("原始矩阵 共" + rows + "行, " + cols + "列， ");
		System.out.println("---------------------------------------");
		System.out.println("从行上来看");
		System.out.println("行号");
		for (int i = 0; i < rheads.size(); i++) {
			System.out.print(i + "  ");
			for (Node<T> t = rheads.get(i); t != null; t = t.getRight()) {
				if (t.getData() != null) {
					System.out.print(t.getData().getValue() + "->");
				}
			}
			System.out.println();
		}

		System.out.println("---------------------------------------");
		System.out.println("从列上来看");
		System.out.println("列号");
		for (int i = 0; i < cheads.size(); i++) {
			System.out.print(i + "  ");
			for (Node<T> t = cheads.get(i); t != null; t = t.getDown()) {
				if (t.getData() != null) {
					System.out.print(t.getData().getValue() + "->");
				}
			}
			System.out.println();
		}

	}

	/**
	 * findNodeByRowsCols:(根据行列查找矩阵节点). <br/>
	 *
	 * @param row
	 * @param col
	 * @return 
	 */
	public Node<T> findNodeByRowsCols(int row, int col) {

		Node<T> result = null;
		// Only upper bounds are checked, so a negative row or col throws instead of returning
		// null.
		if (row < this.rows && col < this.cols) {
			result = ((Node<T>[][]) matrix)[row][col];
		}

		return result;
	}

	/**
	 * findNodeByRowsCols:(根据行列查找十字链表节点). <br/>
	 *
	 * @param row
	 * @param col
	 * @param handler
	 * @return 
	 */
	public Node<T> findNodeByRowsCols(int row, int col, IMergeHandler<T> handler) {

		if (this.rheads == null || this.cheads == null) {
			this.initCross(this.rows, this.cols, handler);
		}
		Node<T> t = null;
		// The break leaves only the inner loop, so the remaining rows are still walked. If several
		// nodes share the coordinates, the last one found is returned.
		for (int i = 0; i < rows; i++) {
			for (Node<T> rhead = rheads.get(i); rhead != null; rhead = rhead.getRight()) {
				NodeData<? extends T> data = rhead.getData();
				if (data != null && row == data.getRow() && col == data.getCol()) {
					t = rhead;
					break;
				}
			}
		}
		return t;
	}

	/**
	 * getNodesByRow:(根据矩阵数组某行所有的节点). <br/>
	 *
	 * @param row
	 * @return 
	 */
	public List<Node<T>> getNodesByRow(int row) {
		// Returns null rather than an empty list when the row holds no nodes. The handler version
		// below returns an empty list instead.
		List<Node<T>> result = new ArrayList<>();
		Node<T> node = null;
		for (int j = 0; j < cols; j++) {
			if ((node = ((Node<T>[][]) matrix)[row][j]) != null) {
				result.add(node);
			}
		}
		if (result.size() < 1) {
			result = null;
		}
		return result;
	}

	/**
	 * getNodesByRow:(根据十字链表某行所有的节点). <br/>
	 *
	 * @param row
	 * @param handler
	 * @return 
	 */
	public List<Node<T>> getNodesByRow(int row, IMergeHandler<T> handler) {
		if (this.rheads == null || this.cheads == null) {
			this.initCross(this.rows, this.cols, handler);
		}
		List<Node<T>> nodes = new ArrayList<>();

		// row must be below rheads.size(). The header node is skipped only if its data is null.
		for (Node<T> rhead = rheads.get(row); rhead != null; rhead = rhead.getRight()) {
			NodeData<? extends T> data = rhead.getData();
			if (data != null) {
				nodes.add(rhead);

			}
		}
		return nodes;
	}

	public List<Node<T>> getRhead() {
		return rheads;
	}

	/**
	 * Replacing the heads changes what every handler method walks. Non-null heads stop initCross
	 * from running.
	 */
	public void setRhead(List<Node<T>> rhead) {
		this.rheads = rhead;
	}

	public List<Node<T>> getChead() {
		return cheads;
	}

	public void setChead(List<Node<T>> chead) {
		this.cheads = chead;
	}

	public int getOrgRows() {
		return orgRows;
	}

	public int getOrgCols() {
		return orgCols;
	}

	// 十字链表
	private List<Node<T>> rheads = null;
	/**
	 * These stay null until a constructor, initHeader or a setter assigns them.
	 */
	private List<Node<T>> cheads = null;

	public static void main(String[] args) {
		// A 3x4 grid: rows 0 and 2 and columns 0 and 3 are margin, so only (1,1) and (1,2) are
		// not.
		Character[][] arr = { { '中', 'E', '中', '中' }, { 'A', 'B', 'C', 'D' }, { '中', '中', 'F', '中' } };

		NodeMatrix<Character> relation = new NodeMatrix<Character>(arr, new CharacterMergeHandler(), Character.class);
		relation.printfArrOfRC();
	}

}
