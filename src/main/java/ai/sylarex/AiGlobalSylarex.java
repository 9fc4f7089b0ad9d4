package ai.sylarex;

public interface AiGlobalSylarex {

	int _DEBUG_LEVEL = 1;

	// model files, relative to the working directory
	String MAP_FILE_SVM = "svm.model";
	String MAP_FILE_SCALE = "svm.scale";
	String MAP_FILE_SVM_DEBUG = "svm.debug";
}
