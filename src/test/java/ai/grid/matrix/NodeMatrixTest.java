package ai.grid.matrix;

import ai.graph.Area;
import ai.graph.Node;
import ai.grid.Images;
import ai.grid.handler.CharacterMergeHandler;
import ai.grid.impl.AreaImpl;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NodeMatrixTest {

	@Test
	void crossListsGiveBackTheCharacters() {
		Character[][] arr = {{'中', 'E', '中', '中'}, {'A', 'B', 'C', 'D'}, {'中', '中', 'F', '中'}};
		CharacterMergeHandler handler = new CharacterMergeHandler();
		NodeMatrix<Character> matrix = new NodeMatrix<>(arr, handler, Character.class);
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
		areas.sort((a, b) -> b.size() - a.size());
		for (Area<Integer> area : areas) {
			((AreaImpl<Integer>) area).getNeighbors().clear();
		}
		new AreaMatrix<Integer>().buildCrossLinks(areas);
		AreaImpl<Integer> background = (AreaImpl<Integer>) areas.get(0), large = (AreaImpl<Integer>) areas.get(1);
		assertNotNull(background.getNeighbors().get(large));
		assertNotNull(large.getNeighbors().get(background));
		assertTrue(background.getNeighbors().containsKey(areas.get(2)));
		assertFalse(large.getNeighbors().containsKey(areas.get(2)));
	}
}
