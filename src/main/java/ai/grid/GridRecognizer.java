/*
 * Runs recognition over an image given as three stacked matrices: image, gradient and mark. It
 * builds a NodeMatrix, splits it into cells, and runs one GridMapper per cell in a MergeContainer.
 * It then arranges the cells into a GridMatrix and groups them into turtles, and on each pass
 * regroups the turtles by factor Z and runs one TurtleMapper per turtle, until at most one turtle
 * is left. turtleGridsList holds the current level between passes, and getFinalAreas and
 * getInterimAreas read from it, so they only give results after recognizeImage has run.
 */
package ai.grid;

import ai.graph.Area;
import ai.graph.Node;
import ai.grid.handler.IMergeHandler;
import ai.grid.matrix.GridMatrix;
import ai.grid.matrix.NodeMatrix;
import ai.grid.mr.container.MergeContainer;
import ai.grid.mr.mapper.GridMapper;
import ai.grid.mr.mapper.TurtleMapper;
import ai.grid.mr.splitter.GridSplit;
import ai.grid.mr.splitter.NodeSplit;
import ai.mr.IContainer;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridRecognizer <T> {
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
	private NodeMatrix<Integer> relation = null;
	private NodeSplit<Integer> matrixN = null;
	private List<Turtle<Integer>> turtleGridsList = new ArrayList<Turtle<Integer>>();
	
	// the final Areas are the active areas of the first turtle
	public List<Area<Integer>> getFinalAreas() {

		// Throws if turtleGridsList is empty, which includes any call made before recognizeImage
		// has filled it.
		List<Area<Integer>> result = turtleGridsList.get(0).getActiveAreas();
		
		return result;
	}
	
	public List<List<Area<Integer>>> getInterimAreas() {
		// Gives one active-area list per turtle at the current level; after recognizeImage
		// finishes there is at most one.
		List<List<Area<Integer>>> result = new ArrayList<List<Area<Integer>>>();
		int len = turtleGridsList.size();
		for (int i=0; i< len; i++) {
			List<Area<Integer>> areas = turtleGridsList.get(i).getActiveAreas();
			if (_DEBUG_5) System.out.println("[DEBUG-5]Grid#:"+turtleGridsList.size()+" - Areas#:"+areas.size());
			result.add(areas);
		}
		return result;
	}
	
	/**
	 * @param mMatrix image, gradient and mark matrices
	 * @param mhandler merge handler for the nodes
	 * 
	 * Splits the nodes into fixed-size cells, maps each cell, then merges
	 * the cells into turtles until a single turtle remains.
	 */
	@SneakyThrows
	@SuppressWarnings("unchecked")
	protected List<Area<Integer>> recognizeImage(Integer[][][] mMatrix, IMergeHandler<Integer> mhandler) {
		List<Area<Integer>> result = null;
		// mMatrix needs at least three layers, in this order.
		Integer[][] myImageMatrix = mMatrix[0];
		Integer[][] myGradientMatrix = mMatrix[1];
		Integer[][] myMarkMatrix = mMatrix[2];
		// Coordinates into Cells.
		relation = new NodeMatrix<Integer>(myImageMatrix, mhandler, Integer.class).bindGradient(myGradientMatrix).bindMark(myMarkMatrix);
		if (_DEBUG_2) System.out.println("[DEBUG-2]Splitting Nodes into 3 x 3 Areas...");
		
		matrixN = new NodeSplit<Integer>(relation);	

		List<Cell<Integer>> gridListGlobal = matrixN.gridNode(myImageMatrix, 1, Integer.class);
		// try-with-resources closes the container even if run throws, and @SneakyThrows lets
		// checked exceptions from run or close propagate without being declared.
		try (IContainer container = new MergeContainer()) {
			for (Cell<Integer> grid : gridListGlobal) {
				GridMapper<Integer> mapper = new GridMapper<Integer>();
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("GRID", grid);
				mapper.setParameters(parameters);			
				container.registerMapper(mapper);
			}
			container.run();
		}
		if (_DEBUG_4)System.out.println("[DEBUG-4]Finishing GridMapper()..."+gridListGlobal.size());
		
		//--------- a stage-second, Grids to Turtle-of-Grids -----------------
		int zFactor = AiGlobalGrid.Z;
		int gridRows = matrixN.getRows();
		int gridCols = matrixN.getCols();
		
		GridMatrix<Integer> gridRelation = new GridMatrix<Integer>(gridListGlobal, gridRows, gridCols);
		Cell[][] myGrids = gridRelation.getGrids();
		
		if (_DEBUG_1)System.out.println("Processing Areas...");
			
		GridSplit<Integer> matrixG = new GridSplit<Integer>(gridRelation);
		// This first split turns the cell matrix into turtles; if it yields no turtle,
		// getFinalAreas later throws.
		turtleGridsList = matrixG.splitGrid(myGrids);
		while (turtleGridsList.size() > 1) {
				if (_DEBUG_1) {
					System.out.printf("---[Counting]---Node: %d\n",Node.getInstanceCount());
					System.out.printf("---[Counting]---Area: %d\n",Area.getInstanceCount());
					System.out.printf("---[Counting]---Grid: %d\n",Cell.getInstanceCount());
					System.out.printf("---[Counting]---GridsTurtles: %d\n",Turtle.getInstanceCount()); 
					System.out.printf("---[Counting]---EdgeStrip: %d\n",Strip.getInstanceCount());
				}
				if (_DEBUG_2)System.out.println("[Landing]Before---TurtlesList Size : "+turtleGridsList.size());
				// Regroups Z by Z, using gridCols for the previous level's column count.
				turtleGridsList = matrixG.splitGrid(turtleGridsList, zFactor, gridCols);
				if (_DEBUG_2)System.out.println("[Landing]After ---TurtlesList Size : "+turtleGridsList.size());
					try (IContainer container = new MergeContainer()) {
						for (Turtle<Integer> gridturtle : turtleGridsList) {
							TurtleMapper<Integer> mapper = new TurtleMapper<Integer>();
							Map<String, Object> parameters = new HashMap<String, Object>();
							parameters.put("GRID_LIST", gridturtle);
							parameters.put("Z", zFactor);
							// "S" passes the number of turtles at this level to every mapper.
							parameters.put("S", turtleGridsList.size());
							mapper.setParameters(parameters);			
							container.registerMapper(mapper);
						} 
						container.run();
					}
				// Ceiling division gives the row and column counts of the next level: with Z=3, 10
				// columns become 4 and 9 become 3.
				gridRows = gridRows % zFactor == 0?gridRows/zFactor:(gridRows/zFactor+1);
				gridCols = gridCols % zFactor == 0?gridCols/zFactor:(gridCols/zFactor+1);
			
		}
		List<Area<Integer>> finalAreas = this.getFinalAreas();

		
		if (_DEBUG_4) matrixN.printAreas(finalAreas, "[DEBUG-3]Area");
		
		// A null area list from the turtle is turned into an empty list, so callers never get
		// null.
		if (finalAreas != null)
			result = finalAreas;
		else {
			result = new ArrayList<Area<Integer>>();
			if (_DEBUG_3) System.out.println("[DEBUG-3]Calculating failure for front areas");
		}
		if (_DEBUG_1) System.out.println("[Landing]Done");
		return result;
	}
}
