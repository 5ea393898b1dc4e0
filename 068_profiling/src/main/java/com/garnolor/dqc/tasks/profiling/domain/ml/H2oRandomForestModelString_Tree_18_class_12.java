/*
 * Returns 1 only when data[30] is not below its cutoff and data[5] is at least 38.34468 but below
 * 38.63782.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_18_class_12 {
  static final double score0(double[] data) {
    double pred = (float)( (! (data[30] < 0.5468750596046448) ? (! (data[5] < 38.34468078613281) ? (! (data[5] < 38.6378173828125) ? 0.0F : 1.0F) : 0.0F) : 0.0F));
    return pred;
  }
}
