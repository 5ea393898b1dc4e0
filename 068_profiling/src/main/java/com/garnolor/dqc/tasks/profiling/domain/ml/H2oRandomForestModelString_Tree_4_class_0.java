/*
 * Scores one feature row with a fixed threshold decision tree, returning a leaf value in [0, 1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_4_class_0 {
  static final double score0(double[] data) {
    // A data[51] of 0.5 or more returns 1.0 before data[10] is read; for example, data[51]=1
    // scores 1.0.
    double pred = (!(data[51] < 0.5D) ? 1.0F : (!(data[10] < 2.5D) ? (!(data[29] < 0.5800781846046448D) ? 0.0F : (!(data[28] < 0.9218751192092896D) ? 0.0F : 1.0F)) : (!(data[10] < 1.5D) ? (!(data[37] < 2966.0D) ? 0.8333333F : 0.0F) : (!(data[25] < 0.01562500186264515D) ? (!(data[18] < 0.05531250312924385D) ? 1.0F : (!(data[50] < 0.5D) ? (!(data[2] < 714.5D) ? 0.0F : 1.0F) : 0.0F)) : (!(data[8] < 15.5D) ? 0.0F : (!(data[2] < 4911.5D) ? (!(data[29] < 0.5000000596046448D) ? 1.0F : 0.0F) : 0.0F))))));
    return pred;
  }
}
