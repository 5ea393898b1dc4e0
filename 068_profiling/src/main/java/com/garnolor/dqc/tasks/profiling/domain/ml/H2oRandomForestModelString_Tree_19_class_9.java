/*
 * Yields 1 only for a row that is not below 809.5 in column 2 and not below 17 in column 8, is
 * below 21.5 in column 11, and is below the thresholds on columns 30 and 23. Every other row gets
 * 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_19_class_9 {
  static final double score0(double[] data) {
    double pred = (data[2] < 809.5D ? 0.0F : (data[8] < 17.0D ? 0.0F : (data[11] < 21.5D ? (data[30] < 0.3007812798023224D ? (data[23] < 0.5000000596046448D ? 1.0F : 0.0F) : 0.0F) : 0.0F)));
    return pred;
  }

}
