/*
 * Evaluates a numeric-only decision tree and returns its leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_22 {
  static final double score0(double[] data) {
    // data[24]=0.8 gives 0.09655438. Below 0.7441407, only negative leaves remain.
    double pred = (data[24]<0.7441407442092896f ? (data[10]!=2.0f ? (data[6]!=9.0f ? (data[39]<9.5f ? (data[55]<0.5f ? -0.095697805f : -0.0957224f) : (data[29]<0.0859375149011612f ? -0.09568016f : -0.095727645f)) : -0.09575706f) : (data[37]<915.5f ? -0.09569485f : -0.095750414f)) : 0.09655438f);
    return pred;
  }
}
