/*
 * Returns 0 unless data[11] equals exactly 17 and data[21] is below its threshold; data[25] then
 * chooses between 1 and 0.54545456.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_0_class_13 {
  static final double score0(double[] data) {
      double pred = data[11] != 17.0?0.0f:(
              data[21] < 0.5000000596046448?(
                      data[25] < 0.5000000596046448?1.0f:0.54545456f
                      ):0.0f
              );
    return pred;
  }
}
