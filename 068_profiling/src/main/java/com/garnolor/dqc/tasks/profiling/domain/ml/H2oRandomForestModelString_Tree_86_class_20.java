/*
 * Returns 0 or 1 from a fixed tree built mostly from categorical bitset tests on data[45],
 * data[32], data[33] and data[31], with a few numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_86_class_20 {
  static final double score0(double[] data) {
    // GRPSPLIT1, GRPSPLIT2 and GRPSPLIT3 are each passed with their own offset (41, 45, 17), which
    // must stay matched to the array if either is edited; GRPSPLIT2 is one byte and GRPSPLIT3 nine
    // bytes.
    double pred = (data[8] !=  4f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) ? (data[28] <  0.0371093787252903f ? (!GenModel.bitSetContains(GRPSPLIT1, 41, (int) data[32]) ? (data[0] <  21237.5f ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT2, 45, (int) data[33]) ? 0.0f : 1.0f)) : 1f) : 0f) : 1f) : (data[2] <  83.5f ? (data[58] <  0.5f ? (!GenModel.bitSetContains(GRPSPLIT3, 17, (int) data[31]) ? 0.0f : 1.0f) : 0f) : 0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{ 16, 1, 0, 0};

  public static final byte[] GRPSPLIT1 = new byte[]{ 65, 0, 0, 16};

  public static final byte[] GRPSPLIT2 = new byte[]{ 1};

  public static final byte[] GRPSPLIT3 = new byte[]{ -123, -48, 6, -96, 48, 1, 48, 0, 1};

}
