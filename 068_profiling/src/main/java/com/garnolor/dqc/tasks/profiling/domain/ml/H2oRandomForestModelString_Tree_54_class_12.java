/*
 * Scores a row with one decision tree in which only one path leads to a nonzero leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_12 {
  static final double score0(double[] data) {
    // That path needs data[37] of at least 771.5, a GRPSPLIT0 hit, data[26] of at least 0.5,
    // data[15] below 0.0078 and data[39] below 17.5, and it gives 0.7352941.
    double pred = (data[37]< 771.5 ? 0.000000f :
                  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.000000f :
                  (data[26]< 0.5000000596046448 ? 0.000000f :
                  (data[15]< 0.00780781265348196 ? (data[39]< 17.5 ? 0.7352941f : 0.000000f) : 0.000000f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1,0,0,0 };
}
