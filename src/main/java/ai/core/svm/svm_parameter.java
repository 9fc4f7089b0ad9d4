package ai.core.svm;

/**
 * libSVM parameter: all fields are inherited
 */
public class svm_parameter extends libsvm.svm_parameter {
}
