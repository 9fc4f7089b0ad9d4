package ai.core.svm;

/**
 * libSVM node: index and value are inherited
 */
public class svm_node extends libsvm.svm_node {
}
