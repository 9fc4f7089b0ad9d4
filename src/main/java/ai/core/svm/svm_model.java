package ai.core.svm;

import ai.model.IModel;

/**
 * libSVM model usable as an IModel
 */
public class svm_model extends libsvm.svm_model implements IModel {

	/**
	 * copies the public fields of a libSVM model
	 */
	public svm_model(libsvm.svm_model m) {
		this.param = m.param;
		this.nr_class = m.nr_class;
		this.l = m.l;
		this.SV = m.SV;
		this.sv_coef = m.sv_coef;
		this.rho = m.rho;
		this.probA = m.probA;
		this.probB = m.probB;
		this.prob_density_marks = m.prob_density_marks;
		this.sv_indices = m.sv_indices;
		this.label = m.label;
		this.nSV = m.nSV;
	}
}
