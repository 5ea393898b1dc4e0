/*
 * Scores one tree for one class with four bitsets over columns 47, 49 and 31, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_15 {
  static final double score0(double[] data) {
    // A GRPSPLIT0 hit does not end the walk: it then needs column 31 in GRPSPLIT2 and column 10 at
    // 1.5 or more. On that path, when column 49 misses GRPSPLIT3, column 1 from 983 up to below
    // 995.5 is the one band that gives 0.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47])))?(data[12] < 2.5f?0.0f:(data[3] < 521.5f?(data[2] < 334.5f?(data[41] < 26.0f?(!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[49])))?0.0f:1.0f):0.0f):0.0f):(data[41] < 9.5f?(data[71] < 0.5f?0.0f:1.0f):0.0f))):(!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[31])))?0.0f:(data[10] < 1.5f?0.0f:(!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) (data[49])))?(data[1] < 886.5f?1.0f:(data[1] < 983.0f?1.0f:(data[1] < 995.5f?0.0f:1.0f))):1.0f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,0,1};
  public static final byte[] GRPSPLIT1 = new byte[]{2,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT3 = new byte[]{0,0,0,1};
}
