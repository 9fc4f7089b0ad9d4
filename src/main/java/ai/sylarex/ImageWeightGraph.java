package ai.sylarex;

/**
 * parent of the image weight graphs; provides the MAP_FILE_* names
 */
public abstract class ImageWeightGraph implements AiGlobalSylarex {

	public ImageWeightGraph() {
		
	}
}
