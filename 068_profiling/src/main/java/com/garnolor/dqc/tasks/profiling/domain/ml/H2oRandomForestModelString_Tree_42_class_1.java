/*
 * Scores one feature row with a fixed decision tree returning 0.0 or 1.0. A row whose data[16] is
 * not below about 0.00098, NaN included, gets 0.0; smaller values are split on data[43], data[9]
 * and others.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_42_class_1 {
  static final double score0(double[] data) {
    // With data[43] < 99.9 and data[9] < 11.5, a 1.0 needs a GRPSPLIT0 hit for data[31], data[41]
    // < 17.5, data[9] exactly 10.0 and data[6] not below 7.5.
    double pred = (      (data[16] < 0.0009765626164153218 ?      (data[43] < 99.90235137939453 ?      (data[9] < 11.5 ?      (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? 0.0f :       (data[41] < 17.5 ?      (data[9] != 10.0 ? 0.0f : (data[6] < 7.5 ? 0.0f : 
      1.0f)) :        0.0f)) :       (data[55] < 0.5 ? 0.0f : (data[28] < 0.0390625037252903 ? 0.0f :      1.0f))) :       (data[7] < 0.5009701251983643 ? 0.0f :       (data[5] < 8.113272666931152 ? 0.0f : 
      (data[37] < 313.5 ? 0.0f : 1.0f)))) :       0.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
