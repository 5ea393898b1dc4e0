/*
 * Returns 1.0 when data[49] is in GRPSPLIT0. Otherwise only data[11] below 7 with data[23] not
 * below 0.547 can reach 1.0, through data[37] or through data[1] with data[11] below 5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_7 {
  static final double score0(double[] data) {
    double pred = (double)(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])?(data[11] < 7.0 ?(data[23] < 0.5468750596046448 ? 0.0f :(data[37] < 972.5 ?(data[1] < 443.5 ? 0.0f :(data[11] < 5.0 ? 1.0f : 0.0f)) : 1.0f)) : 0.0f) : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 32, 0};
}
