/*
 * Splits on column 5 near 22.34. The lower side gives 1 only after columns 28, 67, 50 and 27, a
 * column 47 category test and column 23 all pass. The upper side returns 1 when column 6 is below
 * 20 and otherwise splits on columns 26, 1, 0, 3 and 37.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_1_class_10 {
  static final double score0(double[] data) {
    double pred = (data[5] < 22.339818954467773D ? (data[28] < 0.9208985567092896D ? 0.0F : (data[67] < 0.5D ? (data[50] < 0.5D ? (data[27] < 0.7656251192092896D ? 0.0F : ((!
      (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))) ? 0.0F : (data[23] < 0.3500000238418579D ? 0.0F : 1.0F))) : 0.0F) : 0.0F)) : (data[6] < 20.0D ? 1.0F : (data[26] < 0.2695312798023224D ? 0.0F : (data[1] < 222.5D ? (data[0] < 1364.0D ? 1.0F : 0.0F) : (data[3] < 153.0D ? 0.0F : (data[37] < 469.5D ? 1.0F : 0.0F))))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
}
