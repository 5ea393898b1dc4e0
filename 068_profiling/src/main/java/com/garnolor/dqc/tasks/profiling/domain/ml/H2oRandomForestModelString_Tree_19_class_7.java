/*
 * Returns 1 when column 68 is 0.5 or more, or NaN, and 0 when column 1 is below 720.5. Remaining
 * rows pass splits on columns 27, 67, 40, 28 and 11 and a column 49 category test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_7 {
  static final double score0(double[] data) {
    double pred = (data[68] < 0.5D ? (data[1] < 720.5D ? 0.0F : (data[27] < 0.3007812798023224D ? (data[67] < 0.5D ? (data[40] < 3.5D ? (data[28] < 0.5000000596046448D ? 0.0F : (data[11] < 10.0D ? 1.0F : 0.0F)) : ((!
      (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]))) ? 0.0F : 1.0F)) : 1.0F) : 0.0F)) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 32, 0};
}
