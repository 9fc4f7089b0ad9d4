package ai.graph.mr.container;

import ai.grid.mr.container.MergeContainer;

/**
 * Container of the sparse and cluster mappers: runs them as the merge container does.
 */
public class ShapeContainer extends MergeContainer {

}
