/*
 * Builds 12 x 12 greyscale images, recognizes and sorts their areas, and then checks several steps
 * against the resulting areas. MergeSparses folds noise, marked and narrow areas into their
 * neighbours. NarrowMapper, run through MergeContainer, picks out the narrow area. PartialMerge
 * returns the areas unchanged. Node counts follow from the image layout, such as a 2 x 2 block
 * giving 4 nodes and a one-row line giving 12.
 */
package ai.calc.grid;

import ai.filter.grid.AreaSorter;
import ai.graph.Area;
import ai.grid.AiGlobalGrid;
import ai.grid.Images;
import ai.grid.impl.AreaImpl;
import ai.grid.mr.container.MergeContainer;
import ai.grid.mr.mapper.NarrowMapper;
import ai.mr.IContainer;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MergeSparsesTest {

	// areas of a 12 x 12 image, largest first
	private static List<Area<Integer>> recognize(Integer[][] image, Integer[][] mark) {
		List<Area<Integer>> areas = Images.recognize(image, Images.image(12, 12, (i, j) -> 0), mark);
		return new AreaSorter<Integer>().sortAreasBySize(areas);
	}

	private static boolean inBlock(int i, int j) {
		// Rows 4-5 and columns 4-5 form a 2 x 2 block of 4 nodes, leaving 144 - 4 = 140 nodes for
		// the rest of the image.
		return i >= 4 && i <= 5 && j >= 4 && j <= 5;
	}

	// rows 0-5 and 7-11 grey 20, row 6 the given grey: top, bottom and line by size
	private static List<Area<Integer>> lineImage(int grey) {
		// Rows 0-5 give 72 nodes, row 6 gives 12 and rows 7-11 give 60, which are the sizes the
		// line tests expect.
		return recognize(Images.image(12, 12, (i, j) -> i == 6 ? grey : 20), Images.image(12, 12, (i, j) -> 0));
	}

	@Test
	void noiseMergesIntoTheEnclosingArea() {
		List<Area<Integer>> areas = recognize(Images.image(12, 12, (i, j) -> inBlock(i, j) ? 70 : 20), Images.image(12, 12, (i, j) -> 0));
		assertEquals(Arrays.asList(4, 140), Images.sizes(areas));
		Area<Integer> background = areas.get(0), block = areas.get(1);
		// The third argument is 3; after the call the background holds all 144 nodes, and the
		// block is gone from its container's active areas.
		new MergeSparses<Integer>().mergeNoise(new ArrayList<>(List.of(background)), new ArrayList<>(List.of(block)), 3);
		assertEquals(144, background.size());
		assertFalse(((AreaImpl<Integer>) background).getContainer().getActiveAreas().contains(block));
	}

	@Test
	void markedAreaMergesIntoItsNeighbour() {
		// The grey is flat, so only the mark separates the 4-node block from the 140-node rest.
		List<Area<Integer>> areas = recognize(Images.image(12, 12, (i, j) -> 20), Images.image(12, 12, (i, j) -> inBlock(i, j) ? 1 : 0));
		assertEquals(Arrays.asList(4, 140), Images.sizes(areas));
		new MergeSparses<Integer>().mergeMark(new ArrayList<>(List.of(areas.get(0))), new ArrayList<>(List.of(areas.get(1))));
		assertEquals(144, areas.get(0).size());
	}

	@Test
	void narrowLineMergesIntoTheNearerNeighbour() {
		List<Area<Integer>> areas = lineImage(70);
		assertEquals(Arrays.asList(12, 60, 72), Images.sizes(areas));
		Area<Integer> top = areas.get(0), bottom = areas.get(1), line = areas.get(2);
		List<Area<Integer>> narrows = new ArrayList<>(List.of(line));
		new MergeSparses<Integer>().mergeNarrow(new ArrayList<>(List.of(top, bottom)), narrows);
		// The line's 12 nodes end up in bottom (60 + 12 = 72), top keeps its 72, and the merged
		// line is removed from the narrows list.
		assertEquals(72, bottom.size());
		assertEquals(72, top.size());
		assertTrue(narrows.isEmpty());
	}

	@Test
	void sparseAreaWithoutANearNeighbourStaysApart() {
		List<Area<Integer>> areas = lineImage(200);
		List<Area<Integer>> narrows = new ArrayList<>(List.of(areas.get(2)));
		new MergeSparses<Integer>().mergeNarrow(new ArrayList<>(List.of(areas.get(0), areas.get(1))), narrows);
		// At grey 200 nothing merges: the sizes stay as recognized, and the line is still in the
		// narrows list, unlike the grey-70 case where the list ends empty.
		assertEquals(Arrays.asList(12, 60, 72), Images.sizes(areas));
		assertEquals(1, narrows.size());
	}

	@Test
	void narrowMapperFindsTheLineOnly() {
		List<Area<Integer>> areas = lineImage(70);
		Set<Area<Integer>> narrowList = new HashSet<>();
		List<Area<Integer>> sparseList = new ArrayList<>();
		// A one-element mutable list, so the mapper can change the flag it starts with (false).
		List<Boolean> result = new ArrayList<>(List.of(false));
		// Only top (index 0) and line (index 2) are mapped, each by a fresh mapper, but all
		// mappers share the same narrow, sparse and result collections.
		for (Area<Integer> area : List.of(areas.get(0), areas.get(2))) {
			NarrowMapper<Integer> mapper = new NarrowMapper<>();
			Map<String, Object> parameters = new HashMap<>();
			parameters.put("AREA_FILTER", new AreaSorter<Integer>());
			parameters.put(AiGlobalGrid.NARROW_LIST, narrowList);
			parameters.put(AiGlobalGrid.SPARSE_LIST, sparseList);
			parameters.put("AREA", area);
			parameters.put("RESULT", result);
			mapper.setParameters(parameters);
			// try-with-resources closes each container after its run, and close clears the
			// registered mappers.
			try (IContainer container = new MergeContainer()) {
				container.registerMapper(mapper);
				container.run();
			}
		}
		assertTrue(result.get(0));
		assertEquals(List.of(areas.get(2)), sparseList);
		// The flag ends true, and only the line reaches both lists; top is rejected.
		assertEquals(Set.of(areas.get(2)), narrowList);
	}

	@Test
	void partialMergeLeavesTheAreasAsTheyAre() {
		List<Area<Integer>> areas = lineImage(70);
		List<Area<Integer>> result = new PartialMerge().MergeInsideAreas(areas);
		assertEquals(areas.size(), result.size());
		for (int k = 0; k < areas.size(); k++) {
			// PartialMerge returns the same area instances in the same order, with the same sizes.
			assertSame(areas.get(k), result.get(k));
		}
		assertEquals(Arrays.asList(12, 60, 72), Images.sizes(result));
	}
}
