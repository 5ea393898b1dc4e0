/*
 * Returns 1 only when data[6] is exactly 11, the data[31] category is in GRPSPLIT0 and data[37] is
 * below 703.5; otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_46_class_19 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    pred = data[6] != 11.0D?0.0F:(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?(data[37] < 703.5D?1.0F:0.0F):0.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};

}
