/*
 * Returns one leaf of a small fixed decision tree, chosen by threshold tests alone; there are no
 * bit-set lookups.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_68_class_6 {
  static final double score0(double[] data) {
    // data[10] != 2.0 is an exact match: only 2.0 takes the right branch, and NaN goes left.
    double pred = (data[21] < 0.8857423067092896
 ? (data[21] < 0.3321533799171448
 ? (data[10] != 2.0 ? (data[37] < 4995.0 ? (data[71] < 0.5 ? -0.09565304F : -0.09565392F) : -0.095653996F)
 : (data[37] < 937.5 ? -0.09565331F : -0.095654696F)) : -0.09568181F)
 : (data[6] < 25.0 ? 0.09569711F : 0.0074367067F));
    return pred;
  }
}
