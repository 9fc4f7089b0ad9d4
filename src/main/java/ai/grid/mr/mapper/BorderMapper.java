/*
 * Looks up the node at column X and row Y of the NODE_LOCATION matrix and writes its tuple set
 * back onto it. myMapping runs this and returns an empty list.
 */
package ai.grid.mr.mapper;

import ai.graph.Node;
import ai.graph.Tuple;
import ai.grid.matrix.NodeMatrix;
import ai.mr.IMapper;
import ai.mr.mapper.BaseMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BorderMapper<T> extends BaseMapper implements IMapper {

	public void calcBorders() {
		Map<String, ?> parameters = this.getParameters();
		int x = (int) parameters.get("X");
		int y = (int) parameters.get("Y");
		
		NodeMatrix<T> nodeRelation = (NodeMatrix<T>) parameters.get("NODE_LOCATION");
		Node<T> node = null;
		
			// Row comes first, so the arguments go in (y, x) order.
			node = nodeRelation.findNodeByRowsCols(y, x);
			if (node != null) {
				Set<Tuple<T>> tuples = node.getTuples(); 
				node.setTuples(tuples);
			}

	}

	public List<?> myMapping() {
		List<?> result = new ArrayList<Object>();
		this.calcBorders();
		return result;
	}

}
