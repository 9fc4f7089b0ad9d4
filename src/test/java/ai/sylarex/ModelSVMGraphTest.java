/*
 * Checks ModelSVMGraph: distributeWeight builds a model from points keyed "row,col", collectWeight
 * classifies new points, and setScale with loadScale carry scale values through the svm.scale
 * file.
 */
package ai.sylarex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * writes svm.scale into the working directory
 */
class ModelSVMGraphTest {

	@Test
	void distributeWeightSeparatesTwoClusters() {
		// Three points near (1,1) carry 1.0 in the second slot and three near (8,8) carry -1.0;
		// the points (1.5, 1.5) and (8.5, 8.5) must get the value of their own cluster.
		Map<String, Double[]> map = new HashMap<String, Double[]>();
		map.put("1,1", new Double[] {1.0, 1.0});
		map.put("1,2", new Double[] {1.0, 1.0});
		map.put("2,1", new Double[] {1.0, 1.0});
		map.put("8,8", new Double[] {1.0, -1.0});
		map.put("8,9", new Double[] {1.0, -1.0});
		map.put("9,8", new Double[] {1.0, -1.0});

		ModelSVMGraph graph = new ModelSVMGraph();
		assertNotNull(graph.distributeWeight(map));
		assertEquals(1.0, graph.collectWeight(new double[] {1.5, 1.5}));
		assertEquals(-1.0, graph.collectWeight(new double[] {8.5, 8.5}));
	}

	@Test
	void scaleFileRoundTrip() throws Exception {
		double[] scale = {9.0, 0.5, 123.45678};
		ModelSVMGraph graph = new ModelSVMGraph();
		assertTrue(graph.setScale(scale));
		// The 1e-5 tolerance allows the values to be rounded when written to the file; 123.45678
		// carries five decimals.
		assertArrayEquals(scale, graph.loadScale("svm.scale"), 1e-5);
	}
}
