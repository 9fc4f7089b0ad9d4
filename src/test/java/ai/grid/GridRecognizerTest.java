/*
 * Runs area recognition on generated greyscale images and checks the resulting node counts. The
 * images cover two flat halves, a noisy background around a bright square, a marked block on a
 * flat image and a null gradient argument. A last test runs an area search across two turtles
 * placed under a common parent.
 */
package ai.grid;

import ai.assertion.grid.GridAssertor;
import ai.graph.Area;
import ai.grid.handler.GreyscaleMergeHandler;
import ai.grid.matrix.NodeMatrix;
import ai.grid.mr.mapper.AreaMapper;
import ai.grid.mr.splitter.NodeSplit;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GridRecognizerTest {

	@Test
	void twoFlatHalvesGiveTwoAreas() {
		// Columns 0-5 are grey 20 and columns 6-11 grey 200, so each half holds 12 x 6 = 72 nodes.
		List<Area<Integer>> areas = Images.recognize(Images.image(12, 12, (i, j) -> j < 6 ? 20 : 200));
		assertEquals(Arrays.asList(72, 72), Images.sizes(areas));
		for (Area<Integer> area : areas) {
			int minX = area.getExternalRectangle().getMinX(), maxX = area.getExternalRectangle().getMaxX();
			// Every area lies wholly left of column 6 or wholly from column 6 on, so no area
			// crosses the grey boundary.
			assertTrue(maxX < 6 || minX >= 6);
		}
		// A result of 1.0 means the areas together cover the whole 12 x 12 image.
		assertEquals(1.0, GridAssertor.assertParts(areas, 12, 12));
		assertTrue(GridAssertor.assertOverlap(areas));
	}

	@Test
	void noisyImageReachesLevelFiveWithTheSameRegions() {
		// The fixed seed makes the noise repeatable; the background varies between 16 and 24.
		Random random = new Random(7);
		List<Area<Integer>> areas = Images.recognize(Images.image(100, 100,
				(i, j) -> i >= 30 && i < 70 && j >= 30 && j < 70 ? 200 : 20 + random.nextInt(9) - 4));
		assertTrue(Turtle.getMaxLevel() >= 5);
		// The bright square covers rows and columns 30-69, so 40 x 40 = 1600 nodes; the background
		// holds 10000 - 1600 = 8400.
		assertEquals(Arrays.asList(1600, 8400), Images.sizes(areas));
	}

	@Test
	void markedNodesNeverMergeWithUnmarkedOnes() {
		Integer[][] flat = Images.image(12, 12, (i, j) -> 50);
		// The mark covers rows and columns 3-5: 9 nodes, leaving 135, even though every node has
		// the same grey.
		Integer[][] mark = Images.image(12, 12, (i, j) -> i >= 3 && i <= 5 && j >= 3 && j <= 5 ? 1 : 0);
		List<Area<Integer>> areas = Images.recognize(flat, Images.image(12, 12, (i, j) -> 0), mark);
		assertEquals(Arrays.asList(9, 135), Images.sizes(areas));
	}

	@Test
	void missingGradientCountsAsZero() {
		// null is passed where the other tests pass a zero-filled image, and the result is the
		// same two 72-node halves.
		List<Area<Integer>> areas = Images.recognize(Images.image(12, 12, (i, j) -> j < 6 ? 20 : 200), null,
				Images.image(12, 12, (i, j) -> 0));
		assertEquals(Arrays.asList(72, 72), Images.sizes(areas));
	}

	@Test
	void areaSearchKeepsTheAreasOfEachTurtleItPasses() {
		// A 3 x 6 image; the expected sizes 9 and 9 mean each of the first two cells yields one 3
		// x 3 area.
		Integer[][] image = Images.image(3, 6, (i, j) -> 20);
		List<Cell<Integer>> cells = new NodeSplit<Integer>(new NodeMatrix<>(image, new GreyscaleMergeHandler(), Integer.class))
				.gridNode(image, 1, Integer.class);
		Turtle<Integer> left = new Turtle<>(cells.get(0).setAreas(cells.get(0).toAreaList()));
		Turtle<Integer> right = new Turtle<>(cells.get(1).setAreas(cells.get(1).toAreaList()));
		left.setRelative_x(0).setRelative_y(0);
		right.setRelative_x(0).setRelative_y(1);
		// A parent turtle is built over left and right, and the test keeps no reference to it.
		new Turtle<>(List.of(left, right));
		// A set, so an area reached more than once is counted once in the final sizes.
		Set<Area<Integer>> found = new HashSet<>();
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("X", 0);
		parameters.put("Y", 0);
		parameters.put("Z", 6); // both turtles lie inside
		parameters.put("D", 1);
		parameters.put("AREA_LIST", found);
		parameters.put("GRID_LIST", left);
		AreaMapper<Integer> mapper = new AreaMapper<>();
		mapper.setParameters(parameters);
		mapper.myMapping();
		assertEquals(Arrays.asList(9, 9), Images.sizes(List.copyOf(found)));
	}
}
