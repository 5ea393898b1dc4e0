/*
 * Evaluates one decision tree built only from threshold tests. A data[10] value below 1.5 selects
 * the left subtree, where data[21] is tested twice, first at 0.8828 and then at 0.338.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_89_class_3 {
  static final double score0(double[] data) {
    double pred = ( data[10] < 1.5 ? ( data[22] < 0.002379598794505 ? ( data[16] < 0.0703125074505806 ? ( data[21] < 0.8828126192092896 ? ( data[21] < 0.3379516899585724 ? -0.08622445f : 0.09565573f) : -0.09565519f) : 0.093852565f) : -0.09565806f) : ( data[25] < 0.004882812965661287 ? ( data[1] < 870.0 ? -0.095659815f : ( data[27] < 0.5000000596046448 ? -0.09565254f : -0.095652185f)) : 0.09414538f));
    return pred;
  }
}
