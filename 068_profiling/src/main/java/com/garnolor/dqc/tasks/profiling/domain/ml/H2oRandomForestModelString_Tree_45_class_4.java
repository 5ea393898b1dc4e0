/*
 * Scores one row to 0 or 1 with a fixed decision tree. When data[36] is below 968.5, a deep
 * threshold chain runs that includes a category test on data[34]; otherwise data[38] and a
 * category set on data[33] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_4 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    // Each category feature is cast with (int), which truncates it, and a NaN becomes 0 before the
    // set lookup.
    pred = data[36] < 968.5D?(data[29] < 0.9892579317092896D?0.0F:(data[0] < 4305.5D?(data[60] < 0.5D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34])?(data[25] < 0.007318038493394852D?(data[82] < 0.5D?(data[39] < 49.5D?(data[29] < 0.9973145723342896D?1.0F:(data[41] < 9.0D?0.0F:(data[41] < 21.0D?1.0F:0.0F))):(data[12] < 6.0D?0.0F:1.0F)):1.0F):(data[24] < 0.0017500001704320312D?(data[58] < 0.5D?0.0F:1.0F):0.0F)):0.0F):1.0F):(data[37] < 664.5D?(data[6] < 7.5D?1.0F:0.0F):0.0F))):(data[38] < 378.0D?1.0F:(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[33])?1.0F:0.0F));
    return pred;
  }

  /**
   * GRPSPLIT0 is tested against data[34] and GRPSPLIT1 against data[33], both with offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)4, (byte)0, (byte)0};

}
