/*
 * Scores one feature row with a fixed decision tree whose top splits test data[6] for 6 and
 * data[10] for 2, with two category sets checked against data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_4_class_14 {
  static final double score0(double[] data) {
    // Both group splits cast data[48] to int, so a fractional code such as 0.9 is tested as 0, and
    // a NaN is also tested as 0.
    double pred = (!(data[6] != 6.0D) ? (!(data[37] < 1152.0D) ? 1.0F : (!(data[11] < 3.5D) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? (!(data[72] < 0.5D) ? 1.0F : (!(data[10] < 0.5D) ? (!(data[41] < 39.0D) ? 0.0F : (!(data[38] < 4.5D) ? 1.0F : 0.23076923F)) : 0.0F)) : 1.0F))) : (!(data[10] != 2.0D) ? (!(data[82] < 0.5D) ? 0.0F : (!(data[37] < 937.5D) ? (!(data[27] < 0.5000000596046448D) ? 0.0F : 0.25F) : 0.0F)) : (!(data[37] < 40.5D) ? 0.0F : (!(data[29] < 0.9882813692092896D) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? 0.0F : (!(data[84] < 0.5D) ? 0.0F : (!(data[60] < 0.5D) ? 0.0F : (!(data[37] < 34.0D) ? 1.0F : 0.0F)))) : 0.0F))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 0, 1};
}
