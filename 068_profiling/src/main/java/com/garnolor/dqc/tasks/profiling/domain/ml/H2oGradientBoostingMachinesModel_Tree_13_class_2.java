package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_2 {
  static final double score0(double[] data) {
    // Only data[6] equal to exactly 9.0 returns 0.102656424. A NaN is unequal and enters the left
    // subtree, where a data[32] code outside GRPSPLIT0 ends at -0.105449915.
    double pred = (data[6] != 9.0?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32])?-0.105449915f:(data[12] < 2.5?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[2] < 312.5?-0.09745752f:-0.09737399f):(data[39] < 72.0?-0.09634099f:-0.09680633f)):(data[7] < 1.5446579456329346?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])?0.07608f:0.17007458f):(data[6] < 14.5?-0.105978705f:-0.09893544f)))):0.102656424f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-33, -65, -2, -61, -53, -33, -11, -33, -5, -43, 31};
  public static final byte[] GRPSPLIT1 = new byte[]{63, -1, -9, -2, -2, 31};
  public static final byte[] GRPSPLIT2 = new byte[]{1, -126, 0, 0};
}
