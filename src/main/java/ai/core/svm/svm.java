package ai.core.svm;

import java.io.IOException;

/**
 * libSVM whose train/load return an ai.core.svm.svm_model;
 * svm_save_model and svm_predict are inherited
 */
public class svm extends libsvm.svm {

	public static svm_model svm_train(svm_problem prob, svm_parameter param) {
		return wrap(libsvm.svm.svm_train(prob, param));
	}

	/**
	 * hides libSVM's; a missing file still gives FileNotFoundException
	 */
	public static svm_model svm_load_model(String model_file_name) throws IOException {
		return wrap(libsvm.svm.svm_load_model(model_file_name));
	}

	private static svm_model wrap(libsvm.svm_model m) {
		return (m == null) ? null : new svm_model(m);
	}
}
