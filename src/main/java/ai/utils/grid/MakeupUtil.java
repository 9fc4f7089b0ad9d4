/*
 * Pads a jagged grid into a rectangular array whose sizes are whole multiples of the block size,
 * filling missing cells with null. It keeps the padded sizes in fields for getRows and getCols.
 */
package ai.utils.grid;

import java.lang.reflect.Array;

/**
 * makeup datas according to the row and col len
 */
public class MakeupUtil<T> {

	private int rowsm = 0;
	private int colsn = 0;
	
	public T[][] makeupData(T[][] datas, int zFactor, int gridM, int gridN, Class<T> clazz) {
		
		Object[][] newDatas = null;
		
		int rows = datas.length;
		int cols = 0;
		int maxcols = 0;
		
		for(int i = 0; i < rows; i++) {

			cols = datas[i].length;
			if(cols > maxcols) {
				
				maxcols = cols;
			}
		}
		
		// Rounds up to whole blocks: 5 rows with gridM 2 and zFactor 1 give 3 blocks, so 6 rows. A
		// zero factor throws ArithmeticException.
		int rowm = rows % (gridM * zFactor) == 0 ? rows / (gridM * zFactor) : rows / (gridM * zFactor) + 1;
		int coln = maxcols % (gridN * zFactor) == 0 ? maxcols / (gridN * zFactor) : maxcols / (gridN * zFactor) + 1;

		rowsm = rowm * (gridM * zFactor);
		colsn = coln * (gridN * zFactor);
		
		// Array.newInstance builds a real clazz[][], so the final cast to T[][] holds.
		newDatas = (Object[][]) Array.newInstance(clazz, rowsm, colsn);
		for(int m = 0; m < rowsm; m++) {
			
			for(int n = 0; n < colsn; n++) {
				
				if(m < datas.length && n < datas[m].length) {
					
					newDatas[m][n] = datas[m][n];
				}
				else {
					
					newDatas[m][n] = null;
				}
			}
		}
		
		return (T[][]) newDatas;
	}
	
	public T[][] makeupData(T[][] datas, Class<T> clazz) {
		
		return makeupData(datas, 1, 1, 1, clazz);
	}

	/**
	 * Reflects the last makeupData call, and is 0 before any call.
	 */
	public int getRows() {
		
		return rowsm;
	}

	public int getCols() {
		
		return colsn;
	}
}
