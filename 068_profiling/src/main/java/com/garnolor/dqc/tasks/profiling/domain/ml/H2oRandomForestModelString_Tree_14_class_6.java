/*
 * Returns 1.0 only when data[21] is at least 0.8857423067092896 and data[5] is below
 * 30.34225082397461; otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_6 {
  static final double score0(double[] data) {
    double pred = ((data[21] < 0.8857423067092896) ?
      0.0F :
      ((data[5] < 30.34225082397461) ?
        1.0F :
        0.0F));
    return pred;
  }
}
