package ai.exception;

/**
 * failure when storing or loading a model file
 */
public class StoreException extends Exception {

	private static final long serialVersionUID = 1L;

	public StoreException(Throwable cause) {
		super(cause);
	}
}
