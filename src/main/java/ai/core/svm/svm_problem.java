package ai.core.svm;

/**
 * libSVM problem: l, y and x are inherited
 */
public class svm_problem extends libsvm.svm_problem {
}
