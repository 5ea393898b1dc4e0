/*
 * Scores one row to 0 or 1 with a fixed tree. A data[6] other than exactly 16 goes through
 * data[25], a data[48] set and thresholds; 16 goes through data[8] tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_46_class_17 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    // A NaN in data[6] counts as not equal to 16 and takes the first branch.
    pred = data[6] != 16.0D?(data[25] < 0.9394532442092896D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[77] < 0.5D?0.0F:1.0F):(data[11] < 9.5D?0.0F:(data[7] < 0.12524253129959106D?1.0F:(data[13] < 0.5D?0.0F:1.0F)))):(data[1] < 997.5D?0.0F:1.0F)):(data[8] < 15.0D?(data[8] < 13.5D?(data[27] < 0.5429688096046448D?0.0F:(data[28] < 0.5000000596046448D?0.0F:1.0F)):1.0F):1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{(byte)4, (byte)0, (byte)0, (byte)0};

}
