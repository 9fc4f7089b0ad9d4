/*
 * Checks BackgroundShading in two ways: addBackgroundHtml wraps runs of rows with no Chinese
 * character in a div with id eng and rewrites br as BR, and mutiCalcGrids attaches areas to the
 * cells of a split grid. mutiCalcNodes runs on the matrix before it is handed to NodeSplit, and
 * mutiCalcGrids runs on the cells the split produced.
 */
package ai.grid.common;

import ai.grid.Cell;
import ai.grid.handler.CharacterMergeHandler;
import ai.grid.matrix.NodeMatrix;
import ai.grid.mr.splitter.NodeSplit;
import ai.utils.grid.String2Object;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class BackgroundShadingTest {

	@Test
	void englishRowsGetABackground() {
		String html = "中文中文中文中文<br>hello world, this is text<br>more english here<br>中文中文<br><br>mixed 中文 row<br>last english line";
		// Consecutive English rows share one div, the empty row between "中文中文" and "mixed" is
		// dropped, and every row kept ends with BR, the last one included.
		assertEquals("中文中文中文中文<BR><div id='eng'>hello world, this is text<BR>more english here</div><BR>中文中文<BR>"
				+ "mixed 中文 row<BR><div id='eng'>last english line</div><BR>", BackgroundShading.addBackgroundHtml(html));
	}

	@Test
	void aChineseCharacterKeepsItsRowOut() {
		// A single Chinese character among Latin letters keeps its whole row out of the div.
		assertEquals("ab中cd<BR><div id='eng'>efgh</div><BR>", BackgroundShading.addBackgroundHtml("ab中cd<br>efgh"));
	}

	@Test
	void textWithoutEnglishIsLeftPlain() {
		assertEquals("中文<BR>中文字<BR>", BackgroundShading.addBackgroundHtml("中文<br>中文字"));
	}

	@Test
	void eachGridGetsItsAreas() {
		Character[][] arr = String2Object.string2Object("abcdef\nab中中ef");
		NodeMatrix<Character> relations = new NodeMatrix<>(arr, new CharacterMergeHandler(), Character.class);
		BackgroundShading.mutiCalcNodes(relations);
		NodeSplit<Character> nodeSplit = new NodeSplit<>(relations);
		List<Cell<Character>> cells = nodeSplit.splitNode(nodeSplit.makeupData(arr, 1, Character.class), 1);
		BackgroundShading.mutiCalcGrids(cells, nodeSplit);
		for (Cell<Character> cell : cells) {
			assertNotNull(cell.getAreas());
			assertEquals(1, cell.getAreas().size());
		}
		// In the 2 by 6 input, each cell ends up with exactly one area, and the first cell's area
		// holds 5 nodes.
		assertEquals(5, cells.get(0).getAreas().get(0).size());
	}
}
