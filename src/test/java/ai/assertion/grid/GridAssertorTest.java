/*
 * Builds nodes and areas with the grid factory and checks GridAssertor's coverage and overlap
 * measures, then checks which character nodes the handler's preFilter accepts as area seeds.
 */
package ai.assertion.grid;

import ai.graph.Area;
import ai.graph.Node;
import ai.grid.common.NodeData;
import ai.grid.common.NodeFactory;
import ai.grid.common.Rectangle;
import ai.utils.grid.GridFactoryImpl;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GridAssertorTest {

	private final GridFactoryImpl<Integer> factory = new GridFactoryImpl<>();

	@Test
	void partsAndOverlapOfFactoryAreas() {
		Node<Integer> a = factory.createNodeImpl(0, 0), b = factory.createNodeImpl(0, 1), c = factory.createNodeImpl(1, 3);
		// Nodes made by the factory carry the value -1.
		assertEquals(-1, c.getData().getValue());
		Area<Integer> first = factory.createAreaImpl(Set.of(a, b)), second = factory.createAreaImpl(Set.of(c));
		Rectangle r = factory.createAreaImpl(Set.of(a, c)).getExternalRectangle();
		// Nodes at (0,0) and (1,3) span columns 0..3 and rows 0..1; the values are read in the
		// rectangle's max, min order.
		assertEquals(List.of(3, 0, 1, 0), List.of(r.getMaxX(), r.getMinX(), r.getMaxY(), r.getMinY()));
		// The two areas hold three nodes over a 1 x 4 grid, so three of four cells are covered:
		// 0.75.
		assertEquals(0.75, GridAssertor.assertParts(List.of(first, second), 1, 4));
		assertTrue(GridAssertor.assertOverlap(List.of(first, second)));
		// assertOverlap is true for disjoint areas and false here, because both areas hold node b.
		assertFalse(GridAssertor.assertOverlap(List.of(first, factory.createAreaImpl(Set.of(b, c)))));
	}

	@Test
	void characterNodesKeepChineseFromSeeding() {
		Node<Character> chinese = NodeFactory.getChineseEnglishNode(new NodeData<>(0, 0, '中'));
		Node<Character> english = NodeFactory.getChineseEnglishNode(new NodeData<>(0, 1, 'a'));
		// The Chinese character is rejected as a seed, while the Latin letter is accepted.
		assertFalse(chinese.getmHander().preFilter(chinese));
		assertTrue(english.getmHander().preFilter(english));
	}
}
