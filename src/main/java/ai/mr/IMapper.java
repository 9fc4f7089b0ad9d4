package ai.mr;

import java.util.List;
import java.util.Map;

/**
 * A mapping task, run by a container with its parameters.
 */
public interface IMapper {
	
	List<?> myMapping();
	
	Map<String, Object> getParameters();
	
	void setParameters(Map<String, Object> parameters);
}
