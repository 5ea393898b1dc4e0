/*
 * Returns 1 only when three set tests all pass, on data[47], data[31] and data[49]. Any failure
 * returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_19 {
  static final double score0(double [] data) {
    // The nonzero offsets 21 and 33 are subtracted from the truncated column value before the bit
    // is looked up. Bit 0 of each table therefore stands for category 21 or 33.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 21, (int) data[47])) 
              ? 0.0f 
              : (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) 
                  ? 0.0f 
                  : (!(GenModel.bitSetContains(GRPSPLIT2, 33, (int) data[49])) 
                      ? 0.0f 
                      : 1.0f)))
           );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)1, (byte)0, (byte)16};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
  /**
   * A one-byte table holds bits for eight category indices starting at the offset 33.
   */
  public static final byte[] GRPSPLIT2 = new byte[] { (byte)1};
}
