/*
 * Tests the cross-linked matrices: NodeMatrix rebuilds a character array and finds nodes by row
 * and column, AreaMatrix puts touching areas into each other's neighbour maps, and GridMatrix
 * locates the cells that NodeSplit produces. It also checks that NodeSplit.gridNode keeps every
 * pixel when the image size is not a multiple of the zoom.
 */
package ai.grid.matrix;

import ai.graph.Area;
import ai.graph.Node;
import ai.grid.Cell;
import ai.grid.Images;
import ai.grid.handler.CharacterMergeHandler;
import ai.grid.handler.GreyscaleMergeHandler;
import ai.grid.impl.AreaImpl;
import ai.grid.mr.splitter.NodeSplit;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NodeMatrixTest {

	@Test
	void crossListsGiveBackTheCharacters() {
		Character[][] arr = {{'中', 'E', '中', '中'}, {'A', 'B', 'C', 'D'}, {'中', '中', 'F', '中'}};
		CharacterMergeHandler handler = new CharacterMergeHandler();
		NodeMatrix<Character> matrix = new NodeMatrix<>(arr, handler, Character.class);
		// The 3 by 4 mix of Chinese and Latin characters must come back unchanged from the linked
		// nodes.
		assertArrayEquals(arr, matrix.reBackToArr(Character.class, handler));
		Node<Character> node = matrix.findNodeByRowsCols(2, 2, handler);
		assertEquals('F', node.getData().getValue());
		List<Character> row = new ArrayList<>();
		for (Node<Character> n : matrix.getNodesByRow(1, handler)) {
			row.add(n.getData().getValue());
		}
		assertEquals(List.of('A', 'B', 'C', 'D'), row);
	}

	@Test
	void areaCrossLinksJoinAreasThatMeet() {
		// a background with two blocks apart
		List<Area<Integer>> areas = Images.recognize(Images.image(12, 12, (i, j) ->
				i >= 1 && i <= 3 && j >= 1 && j <= 3 || i >= 7 && i <= 10 && j >= 7 && j <= 10 ? 200 : 20));
		// Sorting descending gives the 119-node background, then the 16-node block at rows 7-10,
		// then the 9-node block at rows 1-3.
		areas.sort((a, b) -> b.size() - a.size());
		for (Area<Integer> area : areas) {
			((AreaImpl<Integer>) area).getNeighbors().clear();
		}
		new AreaMatrix<Integer>().buildCrossLinks(areas);
		AreaImpl<Integer> background = (AreaImpl<Integer>) areas.get(0), large = (AreaImpl<Integer>) areas.get(1);
		assertNotNull(background.getNeighbors().get(large));
		assertNotNull(large.getNeighbors().get(background));
		assertTrue(background.getNeighbors().containsKey(areas.get(2)));
		// The two blocks never touch, so the 16-node block has no entry for the 9-node block,
		// while the background borders both.
		assertFalse(large.getNeighbors().containsKey(areas.get(2)));
	}

	@Test
	void areaMatrixWithMoreColumnsThanRowsHoldsEachArea() {
		// two halves: corners (0,0) and (6,0)
		List<Area<Integer>> areas = Images.recognize(Images.image(12, 12, (i, j) -> j < 6 ? 20 : 200));
		// Both halves must still be held by a matrix built with 1 and 12 as its dimensions.
		assertEquals(2, new AreaMatrix<Integer>(areas, 1, 12).getAreas().size());
	}

	@Test
	void crossListsOfAWideGridFindEachCell() {
		Character[][] arr = {{'a', 'b', 'c', 'd', 'e', 'f'}, {'a', 'b', 'c', 'd', 'e', 'f'}, {'a', 'b', 'c', 'd', 'e', 'f'}};
		NodeSplit<Character> split = new NodeSplit<>(new NodeMatrix<>(arr, new CharacterMergeHandler(), Character.class));
		List<Cell<Character>> cells = split.splitNode(arr, 1);
		// Splitting the 3 by 6 array with 1 gives two columns of cells, so column 3 falls in the
		// second cell.
		assertEquals(2, split.getCols());
		GridMatrix<Character> grid = new GridMatrix<>(cells, split.getRows(), split.getCols());
		assertSame(cells.get(1), grid.findGridByRowsColsAsCross(0, 3));
		// The first step right from row head 0 reaches the first cell, and the second step reaches
		// cells.get(1).
		assertSame(cells.get(1), grid.getRheads().get(0).getRight().getRight());
		cells = split.splitNode(arr, 1);
		grid = new GridMatrix<>(cells, split.getRows(), split.getCols());
		grid.printfArrOfRC(1, 2);
		// Built again from a fresh split, the matrix still links column head 1 down to the second
		// cell.
		assertSame(cells.get(1), grid.getCheads().get(1).getDown());
	}

	@Test
	void gridNodeWithAZoomKeepsTheEdgeNodes() {
		Integer[][] image = Images.image(7, 7, (i, j) -> 20);
		NodeSplit<Integer> split = new NodeSplit<>(new NodeMatrix<>(image, new GreyscaleMergeHandler(), Integer.class));
		int count = 0;
		for (Cell<Integer> cell : split.gridNode(image, 2, Integer.class)) {
			count += cell.getChilds().size();
		}
		// 7 is not a multiple of the zoom 2, yet the cells' children must add up to all 49 pixels,
		// so the last row and column are kept.
		assertEquals(49, count);
	}
}
