/*
 * Scores one tree for one class from threshold tests and three bitsets on columns 47, 31 and 32,
 * returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_2 {
  static final double score0(double[] data) {
    // The test on column 6 is an inequality, so only a value of exactly 9.0 reaches the column 3
    // check. Any other value there gives 0, and a fractional 9.0 lookalike such as 9.0001 also
    // gives 0.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47])))?(data[12] < 3.5f?(!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[31])))?(data[28] < 0.4453125596046448f?(data[7] < 1.1689302921295166f?0.0f:(data[41] < 29.5f?(data[6] != 9.0f?0.0f:(data[3] < 4448.5f?1.0f:0.0f)):1.0f)):0.0f):1.0f):(data[5] < 11.669909477233887f?(!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[32])))?0.0f:(data[39] < 81.5f?(data[58] < 0.5f?1.0f:0.0f):1.0f)):0.0f)):1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,64,-128};
  public static final byte[] GRPSPLIT1 = new byte[]{0,0,16,0};
  public static final byte[] GRPSPLIT2 = new byte[]{1,0,0,0};

}
