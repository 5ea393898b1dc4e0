/*
 * Scores one feature row with a narrow decision tree returning 0.0 or 1.0; only rows with data[16]
 * below about 0.0137 and data[39] below 5.0 can get anything other than 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_42_class_10 {
  static final double score0(double[] data) {
    // Reaching either 1.0 leaf needs data[9] and data[26] not below 33.5 and 0.211. Then either
    // data[30] is not below 0.656, or a path through data[89], data[50], data[16], data[30] and
    // data[11] < 23.0 holds.
    double pred = (      (data[16] < 0.01367187686264515 ?      (data[39] < 5.0 ?      (data[9] < 33.5 ? 0.0f : (data[26] < 0.2109375298023224 ?  0.0f :       (data[30] < 0.6562500596046448 ?      (data[89] < 0.5 ?      (data[50] < 0.5 ? 0.0f :       (data[16] < 0.0006835938547737896 ?      (data[30] < 0.5906250476837158 ?      (data[11] < 23.0 ? 1.0f :       0.0f) :       0.0f) :       0.0f)) :       0.0f) :       1.0f))) :       0.0f) :       0.0f));
    return pred;
  }

}
