/*
 * Central, mostly static configuration shared by the grid code: the cell window size (M rows by N
 * columns), the merge factor Z, thresholds, area-state and character codes, approach codes for
 * sparsing, expectation and cell merging, the keys used for relation lists, and the debug level.
 * Several values are non-final statics, so changing them affects every reader. Classes such as
 * Cell, Grid and GridRecognizer copy _DEBUG_LEVEL, and Cell copies MERGE_CELL_DEFAULT, into their
 * own statics when they load, so later changes are not seen by those classes.
 */
package ai.grid;

import ai.bp.AiGlobalBP;
import ai.sylarex.AiGlobalSylarex;
import ai.graph.AiGlobalGraph;

public class AiGlobalGrid implements AiGlobalBP, AiGlobalGraph, AiGlobalSylarex {

	//
	// Grid Setting: rows (M), cols (N) of a cell and merge factor (Z)
	//
	public static int M = 3; 
	/**
	 * Cell.findArea uses N as the column (x) extent of a cell window and M as the row (y) extent.
	 */
	public static int N = 3; 
	/**
	 * GridRecognizer groups this many grids per side at each merge pass, so each pass shrinks the
	 * grid count per side by a factor of Z (rounded up).
	 */
	public static int Z = 3; 
	
	public static int EDGE_THICKS = 1;
	public static int MIN_THICK = 1;
	
	public static final int EIGEN_COUNT_THRESHOLD = 4096;
	public static final int AREA_SIZE_TRESHOLD_GRID = 1024;
	
	public static final int AREA_ACTIVE = 0;
	public static final int AREA_LAZY = 1;
	public static final int AREA_NOISE = 2;
	
	public static final Character CHARACTER_ENGLIST = 'E';
	public static final Character CHARACTER_CHINESE = 'C';
	public static final Character CHARACTER_BORDER = '0';
	
	public static final boolean SPARSE_AGAIN = false;
	//--------------------------------------------------------------------------------------------
	
	public static int SPARSE_GRID_DEFAULT = 1;
	public static int SPARSE_MARK_DEFAULT = 2; 
	public static int SPARSE_NARROW_DEFAULT = 4;
	
	//--------------------------------------------------------------------------------------------
	public static final int EXPECT_AS_REGRESS = 1;
	public static final int EXPECT_AS_WEIGHTED = 2;
	/**
	 * With the values above, the default expectation approach is 2, the weighted one.
	 */
	public static final int EXPECT_AS_DEFAULT = EXPECT_AS_WEIGHTED ;
	
	//---------------------------------------------------------------------------------------------
	public static final int MERGE_CELL_NORMAL = 11;
	public static final int MERGE_CELL_FAST = 12;
	
	/**
	 * Cell copies this into its static final _APPROACH_CELL when it loads; Cell.isPure can return
	 * true only when the copied value equals MERGE_CELL_FAST (12), so with the NORMAL default it
	 * always returns false.
	 */
	public static int MERGE_CELL_DEFAULT = MERGE_CELL_NORMAL;
	
	public static final String MERGE_SPARSE = "MERGE_SPARSE";
	
	public static final String NARROW_LIST = "NARROW_LIST";
	public static final String SPARSE_LIST = "SPARSE_LIST";
	
	public static final String NODE_RELATION = "NODE_RELATION";
	public static final String AREA_RELATION = "AREA_RELATION";
	public static final String GRID_RELATION = "GRID_RELATION";
	public static final String CENTER_RELATION = "CENTER_RELATION";
		
	//--------------debugging-lite-------------------------
	// debugging parameter
	//-----------------------------------------------------
	public static int _DEBUG_LEVEL = _DEBUG_LEVELS[1];
	
}
