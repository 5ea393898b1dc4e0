/*
 * Scores one row with a fixed decision tree over data[39], data[6], data[8], data[37], data[77],
 * data[7] and data[43], returning 1.0 on one path and 0.0 on every other.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_33_class_11 {
  static final double score0(double[] data) {
    double pred =      (data[39] <  1.5F ?
                (data[6] < 15.0F ?
                  (data[8] < 5.5F ? 0.0F :
                    (data[37] < 742.5F ? 0.0F :
                      (data[77] < 0.5F ? (data[7] < 1.0854352712631226 ? (data[43] < 92.85714721679688 ? 1.0F : 0.0F) : 0.0F) : 0.0F))) : 0.0F) : 0.0F);
    return pred;
  }
}
