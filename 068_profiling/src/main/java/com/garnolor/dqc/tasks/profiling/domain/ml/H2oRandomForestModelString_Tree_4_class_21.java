/*
 * Scores one feature row with a fixed decision tree returning 0 or 1, with two category sets both
 * tested against data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_4_class_21 {
  static final double score0(double[] data) {
    // On the path where data[1] is below 1579, a data[37] of 118.5 or more (or NaN) scores 0.0,
    // and a later split sends values under 88.5 to 0.0. A 1.0 on this path therefore needs
    // data[37] in [88.5, 118.5).
    double pred = (!(data[6] != 6.0D) ? (!(data[37] < 40.5D) ? (!(data[25] < 0.009765625931322575D) ? 0.0F : (!(data[12] < 4.0D) ? 0.0F : (!(data[37] < 479.5D) ? 0.0F : (!(data[39] < 33.5D) ? (!(data[7] < 1.0683751106262207D) ? 1.0F : (!(data[75] < 0.5D) ? 1.0F : (!(data[72] < 0.5D) ? 0.0F : (!(data[9] < 10.5D) ? 0.0F : 1.0F)))) : (!(data[41] < 20.5D) ? 0.0F : 1.0F))))) : 0.0F) : (!(data[1] < 1579.0D) ? (!(data[9] < 22.5D) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? 0.0F : 1.0F)) : (!(data[37] < 118.5D) ? 0.0F : (!(data[29] < 0.4687500596046448D) ? 0.0F : (!(data[39] < 17.5D) ? 0.0F : (!(data[37] < 88.5D) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? 0.0F : (!(data[12] < 10.5D) ? 0.0F : (!(data[39] < 3.5D) ? 1.0F : 0.0F))) : 0.0F))))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 32, 0, 0};
}
