/*
 * Returns 0 or 1 from a shallow tree. When data[8] is not 13, the result is 1 only if the codes
 * hit both GRPSPLIT0 (data[47]) and GRPSPLIT1 (data[49]). When data[8] is 13, the result is 1
 * unless data[16] is below about 0.00195 and data[47] misses GRPSPLIT2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_5 {
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)4, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)8, (byte)0, (byte)0, (byte)0};
  /**
   * Holds the same bytes as GRPSPLIT0, each tied to its own branch.
   */
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)4, (byte)0, (byte)0};
  static final double score0(double[] data) {
    double pred = (double)(data[8] != 13.0?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?1.0F:0.0F):0.0F):(data[16] < 0.0019531252328306437?(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?1.0F:0.0F):1.0F));
    return pred;
  }
}
