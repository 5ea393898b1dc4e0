/*
 * Scores one feature row with a fixed decision tree, returning 0, 0.14285715 or 1, with one
 * category set tested against data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_4_class_17 {
  static final double score0(double[] data) {
    // On the path where data[2] is at least 976.5, a data[9] of exactly 12 scores 1.0 once
    // data[11] is below 15.5 and data[87] is at least 0.5.
    double pred = (!(data[6] != 16.0D) ? (!(data[11] < 15.0D) ? 1.0F : (!(data[27] < 0.5390625596046448D) ? 0.14285715F : 0.0F)) : (!(data[2] < 976.5D) ? (!(data[9] < 17.5D) ? 0.0F : (!(data[87] < 0.5D) ? 0.0F : (!(data[11] < 15.5D) ? 1.0F : (!(data[9] != 12.0D) ? 1.0F : (!(data[25] < 0.5000000596046448D) ? 1.0F : (!(data[1] < 1900.5D) ? 0.0F : (!(data[9] < 13.0D) ? 0.0F : 1.0F))))))) : (!(data[37] < 118.5D) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (!(data[43] < 99.66519165039062D) ? 1.0F : 0.0F) : (!(data[29] < 0.1171875149011612D) ? 0.0F : 1.0F)))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{4, 0, 0, 0};
}
