/*
 * Scores one feature row with a fixed decision tree returning 0, 0.5, 0.6666667 or 1; its two
 * category sets test data[48] and data[45].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_4_class_4 {
  static final double score0(double[] data) {
    // When data[6] isn't 2, a data[58] of 0.5 or more scores 1.0, a data[29] below about 0.9902
    // scores 0.0, and a data[7] below about 1.0228 then scores 0.0.
    double pred = (!(data[6] != 2.0D) ? (!(data[29] < 0.7246094942092896D) ? (!(data[0] < 15946.0D) ? 0.0F : (!(data[59] < 0.5D) ? (!(data[2] < 0.5D) ? 0.0F : 0.6666667F) : (!(data[0] < 938.5D) ? 1.0F : 0.0F))) : 0.0F) : (!(data[58] < 0.5D) ? 1.0F : (!(data[29] < 0.9902344942092896D) ? (!(data[7] < 1.0228140354156494D) ? (!(data[25] < 0.01562500186264515D) ? 0.0F : (!(data[27] < 0.5000000596046448D) ? 0.0F : (!(data[2] < 714.5D) ? 0.0F : (!(data[7] < 1.1517233848571777D) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45]) ? 0.0F : (!(data[2] < 53.5D) ? 0.0F : 1.0F))) : 0.5F)))) : 0.0F) : 0.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
