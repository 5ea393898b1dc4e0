/*
 * Walks one tree that first tries three set tests in turn, on data[48], data[47] and data[32],
 * each giving 1 on a hit. Only after those does it fall into numeric splits led by data[22] and
 * data[23], with leaves of 0, 0.33333334, 0.8333333 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_2 {
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)64, (byte)16, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)0, (byte)64, (byte)-128};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)1};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)0, (byte)0, (byte)4, (byte)0};
  /**
   * Reads up to index 71, so data needs at least 72 entries.
   */
  static final double score0(double[] data) {
    // Order matters: a hit in GRPSPLIT0 skips every later test. Example: no set hits,
    // data[22]=0.5, data[23]=0.01 and data[25]=0.1 give about 0.8333333.
    double pred = (double)(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?1.0F:(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?1.0F:(GenModel.bitSetContains(GRPSPLIT2, 39, (int)data[32])?1.0F:(data[22] < 0.007046084851026535?(GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[48])?(data[7] < 1.1689302921295166?(data[12] < 5.5?1.0F:0.0F):0.0F):(data[41] < 105.5?(data[27] < 0.05000000447034836?(data[57] < 0.5?0.0F:1.0F):0.0F):(data[71] < 0.5?0.33333334F:0.0F))):(data[23] < 0.01562500186264515?(data[25] < 0.0312500037252903?0.0F:0.8333333F):0.0F)))));
    return pred;
  }
}
