package ai.mr;

/**
 * Runs the registered mappers.
 */
public interface IContainer extends AutoCloseable {
	
	IContainer registerMapper(IMapper mapper);
	
	void run();
	
	@Override
	void close();
}
