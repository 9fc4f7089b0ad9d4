package ai.grid.matrix;

import java.util.List;

/**
 * A matrix of elements, held in a two-dimensional array.
 *
 * @param <E>
 */
public abstract class BaseMatrix<E> {

	protected int rows = 0;
	protected int cols = 0;
	protected Object[][] matrix = null;

	public BaseMatrix(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
	}

	public abstract E[][] toMatrix(List<E> list, int rows, int cols);

	public int getRows() {
		return rows;
	}

	public int getCols() {
		return cols;
	}
}
