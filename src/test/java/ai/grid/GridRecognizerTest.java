package ai.grid;

import ai.assertion.grid.GridAssertor;
import ai.graph.Area;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GridRecognizerTest {

	@Test
	void twoFlatHalvesGiveTwoAreas() {
		List<Area<Integer>> areas = Images.recognize(Images.image(12, 12, (i, j) -> j < 6 ? 20 : 200));
		assertEquals(Arrays.asList(72, 72), Images.sizes(areas));
		for (Area<Integer> area : areas) {
			int minX = area.getExternalRectangle().getMinX(), maxX = area.getExternalRectangle().getMaxX();
			assertTrue(maxX < 6 || minX >= 6);
		}
		assertEquals(1.0, GridAssertor.assertParts(areas, 12, 12));
		assertTrue(GridAssertor.assertOverlap(areas));
	}

	@Test
	void noisyImageReachesLevelFiveWithTheSameRegions() {
		Random random = new Random(7);
		List<Area<Integer>> areas = Images.recognize(Images.image(100, 100,
				(i, j) -> i >= 30 && i < 70 && j >= 30 && j < 70 ? 200 : 20 + random.nextInt(9) - 4));
		assertTrue(Turtle.getMaxLevel() >= 5);
		assertEquals(Arrays.asList(1600, 8400), Images.sizes(areas));
	}

	@Test
	void markedNodesNeverMergeWithUnmarkedOnes() {
		Integer[][] flat = Images.image(12, 12, (i, j) -> 50);
		Integer[][] mark = Images.image(12, 12, (i, j) -> i >= 3 && i <= 5 && j >= 3 && j <= 5 ? 1 : 0);
		List<Area<Integer>> areas = Images.recognize(flat, Images.image(12, 12, (i, j) -> 0), mark);
		assertEquals(Arrays.asList(9, 135), Images.sizes(areas));
	}

	@Test
	void missingGradientCountsAsZero() {
		List<Area<Integer>> areas = Images.recognize(Images.image(12, 12, (i, j) -> j < 6 ? 20 : 200), null,
				Images.image(12, 12, (i, j) -> 0));
		assertEquals(Arrays.asList(72, 72), Images.sizes(areas));
	}
}
