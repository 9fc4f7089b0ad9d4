/*
 * Keeps a mapper's named parameters in a map. setParameters replaces the whole map, and
 * getParameters returns the held map itself, so changes callers make to it reach the mapper.
 */
package ai.mr.mapper;

import ai.mr.IMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the parameters of a mapper.
 */
public abstract class BaseMapper implements IMapper {
	private Map<String, Object> parameters = new HashMap<String, Object>();
	
	public BaseMapper() {
	}
	
	@Override
	public Map<String, Object> getParameters() {
		return parameters;
	}
	
	@Override
	public void setParameters(Map<String, Object> parameters) {
		this.parameters = parameters;
	}
}
