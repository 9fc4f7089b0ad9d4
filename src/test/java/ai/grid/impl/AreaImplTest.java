/*
 * Tests AreaImpl on areas recognized from synthetic grey images: splitting by shape and by strips,
 * merging through MergeAreas and mergeArea, cross links addressed by relative row and column, and
 * the structure direction. Most tests start from the dumbbell, the second-largest area of a 12 by
 * 12 image. They check that a split neither loses nor duplicates nodes, and that the container's
 * active areas swap the original for its parts.
 */
package ai.grid.impl;

import ai.calc.grid.MergeAreas;
import ai.filter.grid.AreaSorter;
import ai.graph.Area;
import ai.graph.Node;
import ai.grid.Images;
import ai.grid.common.NodeCrossLinks;
import ai.grid.handler.GreyscaleMergeHandler;
import ai.grid.matrix.NodeMatrix;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AreaImplTest {

	// two grey-20 blocks (rows 2-5 of columns 1-4 and 8-11) joined at row 3 by a bridge, on grey 200
	private static AreaImpl<Integer> dumbbell() {
		// Each block is 4 by 4, 16 nodes, and the bridge adds 3 nodes at row 3, giving 16 + 16 + 3
		// = 35; the background keeps the other 109 of the 144 nodes.
		List<Area<Integer>> areas = Images.recognize(Images.image(12, 12, (i, j) ->
				i >= 2 && i <= 5 && (j >= 1 && j <= 4 || j >= 8 && j <= 11) || i == 3 && j >= 5 && j <= 7 ? 20 : 200));
		// The background is the largest area, at index 0, so index 1 is the 35-node dumbbell.
		return (AreaImpl<Integer>) new AreaSorter<Integer>().sortAreasBySize(areas).get(1);
	}

	private static Set<Node<Integer>> nodesOf(List<Area<Integer>> parts) {
		Set<Node<Integer>> result = new HashSet<>();
		int count = 0;
		for (Area<Integer> part : parts) {
			result.addAll(part.getChilds());
			count += part.size();
		}
		// The set size equals the summed part sizes only when no node belongs to two parts.
		assertEquals(result.size(), count);
		return result;
	}

	/**
	 * Looks only at row 2, the top row of both blocks, which the bridge does not touch. It returns
	 * true when every row-2 node lies within from..to, so a part with no row-2 nodes passes for
	 * any range.
	 */
	private static boolean holdsColumns(Area<Integer> area, int from, int to) {
		for (Node<Integer> node : area.getChilds()) {
			int col = node.getData().getCol();
			if (node.getData().getRow() == 2 && (col < from || col > to)) {
				return false;
			}
		}
		return true;
	}

	@Test
	void splitByShapeCutsTheBridge() {
		AreaImpl<Integer> area = dumbbell();
		assertEquals(35, area.size());
		Set<Node<Integer>> nodes = new HashSet<>(area.getChilds());
		List<Area<Integer>> parts = area.splitArea(3, 2);
		assertEquals(2, parts.size());
		assertEquals(nodes, nodesOf(parts));
		// Exactly one part passes each check, so the top rows of the left and right blocks end up
		// in different parts.
		assertTrue(holdsColumns(parts.get(0), 1, 4) != holdsColumns(parts.get(1), 1, 4));
		assertTrue(holdsColumns(parts.get(0), 8, 11) != holdsColumns(parts.get(1), 8, 11));
		// After the split, the container lists the parts as active and no longer lists the
		// original area.
		List<Area<Integer>> active = area.getContainer().getActiveAreas();
		assertFalse(active.contains(area));
		assertTrue(active.containsAll(parts));
	}

	@Test
	void splitByStripsPartitionsTheArea() {
		AreaImpl<Integer> area = dumbbell();
		Set<Node<Integer>> nodes = new HashSet<>(area.getChilds());
		List<Area<Integer>> parts = area.splitArea(3, 1);
		assertTrue(parts.size() > 1);
		assertEquals(nodes, nodesOf(parts));
	}

	@Test
	void splitWithoutNeighboursKeepsTheAreaWhole() {
		// A uniform image yields one 144-node area; with no neighbours the split still has to
		// return parts that hold all 144 nodes and are active.
		AreaImpl<Integer> area = (AreaImpl<Integer>) Images.recognize(Images.image(12, 12, (i, j) -> 20)).get(0);
		List<Area<Integer>> parts = area.splitArea(3, 1);
		assertEquals(144, nodesOf(parts).size());
		assertTrue(area.getContainer().getActiveAreas().containsAll(parts));
	}

	@Test
	void mergeOfTwoListsComparesTheSecondListWithEachArea() {
		AreaImpl<Integer> area = dumbbell();
		List<Area<Integer>> parts = area.splitArea(3, 2);
		Area<Integer> background = new AreaSorter<Integer>().sortAreasBySize(area.getContainer().getActiveAreas()).get(0);
		for (Area<Integer> a : List.of(background, parts.get(0), parts.get(1))) {
			a.setVisited(2);
		}
		// the background does not merge the half, the other half does
		List<Area<Integer>> merged = new MergeAreas<Integer>().mergeAreas(new ArrayList<>(List.of(background, parts.get(0))),
				new ArrayList<>(List.of(parts.get(1))), 1);
		// The two halves join back into the 35-node dumbbell, while the 109-node background stays
		// separate.
		assertEquals(List.of(35, 109), Images.sizes(merged));
	}

	@Test
	void emptyAreaTakesTheEigenVectorOfTheMergedAreas() {
		AreaImpl<Integer> area = dumbbell();
		AreaImpl<Integer> empty = new AreaImpl<>();
		empty.setContainer(area.getContainer());
		empty.setLevels(area.getLevels());
		// The empty area needs the container and levels set before it absorbs the dumbbell;
		// afterwards its first eigenvector component, 35.0, equals its node count.
		empty.mergeArea(List.of(area), 1);
		assertEquals(35, empty.size());
		assertEquals(35.0, empty.getEigenVector().getd(0));
	}

	@Test
	void crossLinksFindTheNodesByRelativeRowAndColumn() {
		AreaImpl<Integer> area = dumbbell();
		NodeCrossLinks<Integer> links = area.getCrossLinks();
		// Coordinates are relative to the dumbbell's top-left corner at row 2, column 1: (1, 7) is
		// row 3, column 8 in the right block, grey 20, while (0, 5) is row 2, column 6,
		// background, so null. Row 3 holds 4 + 3 + 4 = 11 nodes and row 2 holds 8.
		assertEquals(20, links.findNodeByRowsCols(1, 7).getData().getValue());
		assertEquals(null, links.findNodeByRowsCols(0, 5));
		assertEquals(11, links.getNodesByRow(1).size());
		assertEquals(8, links.getNodesByRow(0).size());
	}

	@Test
	void structureDirectionFollowsTheContours() {
		// Grey rises by 30 per column, so within each row it grows left to right.
		Integer[][] ramp = Images.image(9, 9, (i, j) -> 30 * j);
		NodeMatrix<Integer> matrix = new NodeMatrix<>(ramp, new GreyscaleMergeHandler(), Integer.class);
		List<Node<Integer>> nodes = new ArrayList<>();
		for (int i = 0; i < 9; i++) {
			nodes.addAll(matrix.getNodesByRow(i));
		}
		// the grey grows along the rows: vertical contours, a direction of pi
		assertEquals(Math.PI, new AreaImpl<>(nodes).getStructureDirect(), 1e-9);
		NodeMatrix<Integer> flat = new NodeMatrix<>(Images.image(9, 9, (i, j) -> 30), new GreyscaleMergeHandler(), Integer.class);
		// A single row of a flat image gives a direction of pi/2.
		assertEquals(Math.PI / 2, new AreaImpl<>(flat.getNodesByRow(4)).getStructureDirect(), 1e-9);
	}
}
