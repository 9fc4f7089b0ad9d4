package ai.grid.mr.container;

import ai.mr.IContainer;
import ai.mr.IMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the registered mappers once each, in order, on the calling thread
 * (the merge mappers share the turtles' area lists, so they are not run in parallel).
 */
public class MergeContainer implements IContainer {
	private final List<IMapper> mappers = new ArrayList<IMapper>();
	
	@Override
	public IContainer registerMapper(IMapper mapper) {
		mappers.add(mapper);
		return this;
	}
	
	@Override
	public void run() {
		try {
			for (IMapper mapper : mappers) {
				mapper.myMapping();
			}
		} finally {
			mappers.clear();
		}
	}
	
	@Override
	public void close() {
		mappers.clear();
	}
}
