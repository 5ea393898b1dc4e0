/*
 * Scores one tree rooted on data[7] below about 2.99, with leaves of 0 or 1. That side is a single
 * set test on data[47]. The other side splits on data[12], data[50], data[49]'s set, data[37],
 * data[10], data[8], data[4], data[9] and data[30].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_0 {
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)24};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)16, (byte)0, (byte)0, (byte)0};
  static final double score0(double[] data) {
    // Example: data[7]=3, data[12]=10, data[8]=30, data[9]=80 and data[30]=0.5 give 1.0.
    double pred = (double)(data[7] < 2.987556219100952?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?1.0F:0.0F):(data[12] < 7.5?(data[50] < 0.5?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?1.0F:(data[37] < 318.5?(data[10] < 3.5?0.0F:1.0F):0.0F)):1.0F):(data[8] < 21.5?(data[4] < 76240.5?0.0F:1.0F):(data[9] < 72.0?1.0F:(data[30] < 0.3203125298023224?0.0F:1.0F)))));
    return pred;
  }
}
