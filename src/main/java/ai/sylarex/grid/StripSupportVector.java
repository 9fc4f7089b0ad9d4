/*
 * Builds a strip's feature vector that pairs the strip's owner area (the parent) with a partner
 * area (the child). For each area the constructor copies the first three values of its
 * AreaEigenVector plus its rows, columns, narrow and depth into consecutive slots: the parent
 * fills indices 4 to 10 and the child fills 11 to 17. Index 18 is passed to the superclass as the
 * approach depth.
 */
package ai.sylarex.grid;

import ai.graph.Area;
import ai.grid.AiGlobalGrid;
import ai.grid.Strip;
import ai.grid.handler.IMergeHandler;
import ai.grid.impl.AreaImpl;

public class StripSupportVector<T> extends StripEigenVector<T> {
	private static boolean _DEBUG_1 = false;
	private static boolean _DEBUG_2 = false;
	private static boolean _DEBUG_3 = false;
	private static boolean _DEBUG_4 = false;
	private static boolean _DEBUG_5 = false;
	static {
		if (AiGlobalGrid._DEBUG_LEVEL >= 5)
			_DEBUG_5 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 4)
			_DEBUG_4 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 3)
			_DEBUG_3 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 2)
			_DEBUG_2 = true;
		if (AiGlobalGrid._DEBUG_LEVEL >= 1)
			_DEBUG_1 = true;
	}
	
	//////////////////////////////
	//	Eigen Value for Area	//
	//////////////////////////////
	
	/*
	 *
	 * Eigen Approach Definition
	 * 
	 * */
	protected static final int _EIGEN_PCOUNT = 4; 				// node number of parent area 
	protected static final int _EIGEN_PVALUE = _EIGEN_PCOUNT + 1;	// gradient sum number of parent area 
	protected static final int _EIGEN_PSTRCT = _EIGEN_PCOUNT + 2;	// parent and -ancestor basically. 
	protected static final int _EIGEN_PROWS = _EIGEN_PCOUNT + 3; 
	protected static final int _EIGEN_PCOLS = _EIGEN_PCOUNT + 4; 
	protected static final int _EIGEN_PNARROW = _EIGEN_PCOUNT + 5; 
	protected static final int _EIGEN_PDEPTH = _EIGEN_PCOUNT + 6;	// for grid Depth of parent array 
	
	protected static final int _EIGEN_CCOUNT = _EIGEN_PCOUNT + 7;  
	protected static final int _EIGEN_CVALUE = _EIGEN_PCOUNT + 8;	
	protected static final int _EIGEN_CSTRCT = _EIGEN_PCOUNT + 9;	
	protected static final int _EIGEN_CROWS = _EIGEN_PCOUNT + 10; 
	protected static final int _EIGEN_CCOLS = _EIGEN_PCOUNT + 11; 
	protected static final int _EIGEN_CNARROW = _EIGEN_PCOUNT + 12; 
	protected static final int _EIGEN_CDEPTH = _EIGEN_PCOUNT + 13; 
	
	/**
	 * Evaluates to 18, one past the last child slot (17).
	 */
	protected static final int _APPROACH_EIGEN_DEPTH = _EIGEN_CDEPTH+1;  

	//////////////////////////////
	//	Eigen Value for Strip	//
	//////////////////////////////
	protected static final int _EIGEN_STRUCTURE = 2;

	/**
	 * Stays null when the no-argument constructor is used, and that constructor fills no parent or
	 * child slots.
	 */
	protected Area<T> partner = null;

	public StripSupportVector() {
		super(_APPROACH_EIGEN_DEPTH);
	}

	public StripSupportVector(Strip<T> strip, Area<T> pair, IMergeHandler<T> mHandler) {
		super(strip, mHandler, _APPROACH_EIGEN_DEPTH);
		this.partner = pair;

		// owner is read only after the superclass constructor has run, so it depends on that
		// constructor having set it. The casts throw ClassCastException if either area is not an
		// AreaImpl or its eigen vector is not an AreaEigenVector.
		AreaImpl<T> parent = (AreaImpl<T>) this.owner;
		AreaImpl<T> child = (AreaImpl<T>) this.partner;
		AreaEigenVector<T> pv = (AreaEigenVector<T>) parent.getEigenVector();
		AreaEigenVector<T> cv = (AreaEigenVector<T>) child.getEigenVector();

		this.set(_EIGEN_PCOUNT, pv.getd(0));
		this.set(_EIGEN_PVALUE, pv.getd(1));
		this.set(_EIGEN_PSTRCT, pv.getd(2));
		this.set(_EIGEN_PROWS, parent.getRows());
		this.set(_EIGEN_PCOLS, parent.getCols());
		this.set(_EIGEN_PNARROW, parent.getNarrow(false));
		this.set(_EIGEN_PDEPTH, parent.getDepth(false));
		
		this.set(_EIGEN_CCOUNT, cv.getd(0));
		this.set(_EIGEN_CVALUE, cv.getd(1));
		this.set(_EIGEN_CSTRCT, cv.getd(2));
		this.set(_EIGEN_CROWS, child.getRows());
		this.set(_EIGEN_CCOLS, child.getCols());
		this.set(_EIGEN_CNARROW, child.getNarrow(false));
		this.set(_EIGEN_CDEPTH, child.getDepth(false));
	}
	
}
