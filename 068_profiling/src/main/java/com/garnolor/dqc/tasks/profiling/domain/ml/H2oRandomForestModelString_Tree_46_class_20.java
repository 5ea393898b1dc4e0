/*
 * Scores a row to 0 or 1, checking the data[31] category set first and then data[23], data[0] and
 * data[59].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_46_class_20 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    pred = GenModel.bitSetContains(GRPSPLIT0, 16, (int)data[31])?1.0F:(data[23] < 0.007812500931322575D?0.0F:(data[0] < 2188.5D?0.0F:(data[59] < 0.5D?0.0F:1.0F)));
    return pred;
  }

  /**
   * Nine-byte set read with offset 16 against data[31]; a hit returns 1 before any threshold is
   * tested.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)79, (byte)-95, (byte)-3, (byte)101, (byte)-15, (byte)-65, (byte)123, (byte)16, (byte)2};

}
