/*
 * Returns 1.0 only when data[16] < about 0.00195 and data[39] < 3.0, with data[9], data[26] and
 * data[30] not below 33.5, 0.988 and 0.289; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_42_class_12 {
  static final double score0(double[] data) {
    double pred = (      (data[16] < 0.0019531252328306437 ?      (data[39] < 3.0 ?      (data[9] < 33.5 ? 0.0f : (data[26] < 0.9882813692092896 ? 0.0f :       (data[30] < 0.2890625298023224 ? 0.0f : 1.0f))) :       0.0f) :       0.0f));
    return pred;
  }

}
