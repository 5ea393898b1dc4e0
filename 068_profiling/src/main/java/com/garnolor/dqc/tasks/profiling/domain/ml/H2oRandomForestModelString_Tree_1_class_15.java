/*
 * Returns 0 when column 5 is below its threshold or column 28 is not below its own. Remaining rows
 * split on columns 71, 8, 1, 27 and 37 and a column 45 category test, with leaves 0, 0.6,
 * 0.73333335 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_1_class_15 {
  static final double score0(double[] data) {
    double pred = (data[5] < 10.780750274658203D ? 0.0F : (data[28] < 0.1484375298023224D ? (data[71] < 0.5D ? (data[8] < 9.5D ? (data[1] < 443.5D ? 0.0F : 0.73333335F) : (data[27] < 0.5000000596046448D ? ((!
      (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]))) ? 0.0F : 1.0F) : 0.0F)) : (data[37] < 664.5D ? 1.0F : (data[1] < 4208.0D ? 0.6F : 1.0F))) : 0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 32, 0, 0};
}
