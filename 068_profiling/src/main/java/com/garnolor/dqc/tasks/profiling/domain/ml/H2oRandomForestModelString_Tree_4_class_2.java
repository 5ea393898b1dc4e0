/*
 * Scores one feature row with a fixed decision tree of numeric thresholds, an equality test on
 * data[6] and six category sets, two of which test data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_4_class_2 {
  static final double score0(double[] data) {
    // A data[0] at or above 70447.5 is settled by data[9] and data[46] alone. Deeper down,
    // data[29] is split twice on one path, first at 0.925 and then near 0.9975, so the inner test
    // only sees values of 0.925 or more, or NaN.
    double pred = (!(data[6] != 9.0D) ? (!(data[11] < 5.0D) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[33]) ? 0.0F : 1.0F)) : (!(data[0] < 70447.5D) ? (!(data[9] < 36.5D) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[46]) ? 0.0F : 1.0F)) : (!(data[56] < 0.5D) ? 1.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]) ? (!(data[29] < 0.9250000715255737D) ? (!(data[41] < 20.0D) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[49]) ? 0.0F : (!(data[7] < 1.3359203338623047D) ? 0.0F : (!(data[29] < 0.9974501132965088D) ? (!(data[41] < 1.5D) ? 0.0F : (!(data[23] < 0.0005834306357428432D) ? 1.0F : 0.0F)) : (!(data[66] < 0.5D) ? 0.0F : 1.0F))))) : 0.0F) : (!(data[28] < 0.2250000238418579D) ? 1.0F : 0.0F))) : 1.0F))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0, 64, 16, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = new byte[]{0, 16, 0, 0};
  public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT4 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT5 = new byte[]{1, 0, 0, 0};
}
