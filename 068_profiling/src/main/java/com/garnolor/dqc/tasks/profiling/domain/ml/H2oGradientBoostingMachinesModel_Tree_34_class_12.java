/*
 * Returns the leaf of a numeric-only decision tree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_12 {
  static final double score0(double[] data) {
    // Example: data[8]=40 fails 40<35.5 and returns -0.07055722 without reading other features.
    double pred = (data[8]<35.5f ? (data[11]<33.0f ? (data[5]<31.985413f ? (data[10]!=2.0f ? (data[6]!=9.0f ? -0.09571049f : -0.09575712f) : (data[37]<915.5f ? -0.095695615f : -0.095750526f)) : -0.096131526f) : 0.096256144f) : -0.07055722f);
    return pred;
  }
}
