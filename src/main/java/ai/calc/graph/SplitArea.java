package ai.calc.graph;

import ai.graph.Area;
import ai.graph.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Splits an area at its narrow places.
 */
public class SplitArea {
	private static final int _APPROACH_LINKS = 3;
	
	/**
	 * A node is cut when fewer than thresh of its 8 neighbours lie in the area. The parts are the connected
	 * uncut nodes; each cut node joins the first part that reaches it, the others make parts of their own.
	 * @return the parts, which together hold every node of the area once
	 */
	public static <T> List<Set<Node<T>>> split(Area<T> area, int thresh) {
		Set<Node<T>> nodes = new HashSet<Node<T>>(area.getChilds());
		Set<Node<T>> cut = new HashSet<Node<T>>();
		for (Node<T> node : nodes) {
			int count = 0;
			for (Node<T> link : node.getLinks(_APPROACH_LINKS)) {
				if (nodes.contains(link)) {
					count++;
				}
			}
			if (count < thresh) {
				cut.add(node);
			}
		}
		Set<Node<T>> uncut = new HashSet<Node<T>>(nodes);
		uncut.removeAll(cut);
		List<Set<Node<T>>> result = components(uncut);
		// hand the cut nodes, breadth first, to the parts they touch
		Map<Node<T>, Set<Node<T>>> owner = new HashMap<Node<T>, Set<Node<T>>>();
		List<Node<T>> queue = new ArrayList<Node<T>>();
		for (Set<Node<T>> part : result) {
			for (Node<T> node : part) {
				owner.put(node, part);
				queue.add(node);
			}
		}
		for (int i = 0; i < queue.size(); i++) {
			Set<Node<T>> part = owner.get(queue.get(i));
			for (Node<T> link : queue.get(i).getLinks(_APPROACH_LINKS)) {
				if (cut.contains(link) && !owner.containsKey(link)) {
					owner.put(link, part);
					part.add(link);
					queue.add(link);
				}
			}
		}
		cut.removeAll(owner.keySet());
		result.addAll(components(cut));
		return result;
	}
	
	// 8-connected components of the nodes
	private static <T> List<Set<Node<T>>> components(Set<Node<T>> nodes) {
		List<Set<Node<T>>> result = new ArrayList<Set<Node<T>>>();
		Set<Node<T>> seen = new HashSet<Node<T>>();
		for (Node<T> start : nodes) {
			if (!seen.add(start)) {
				continue;
			}
			List<Node<T>> part = new ArrayList<Node<T>>();
			part.add(start);
			for (int i = 0; i < part.size(); i++) {
				for (Node<T> link : part.get(i).getLinks(_APPROACH_LINKS)) {
					if (nodes.contains(link) && seen.add(link)) {
						part.add(link);
					}
				}
			}
			result.add(new LinkedHashSet<Node<T>>(part));
		}
		return result;
	}
}
