/*
 * Scores a feature row through one fixed decision tree with leaves 0.0 and 1.0, driven mostly by
 * set lookups. It looks up data[49] and data[45], data[35] twice with offsets 0 and 33, and
 * data[34] at offset 17.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_20 {
  static final double score0(double[] data) {
    // When data[49] is in GRPSPLIT0, a data[8] below 3 gives 0.0; otherwise the result is 1.0 only
    // if data[34] is found in GRPSPLIT4.
    double pred = (double)(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])?(data[59] < 0.5 ?(data[37] < 40.5 ?(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45])? 0.0f :(data[28] < 0.0234375037252903 ?(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35])? 0.0f : 1.0f) :(data[0] < 17004.5 ? 0.0f : 1.0f))) : 0.0f) :(data[92] < 0.5 ?(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 33, (int) data[35])? 0.0f : 1.0f) : 1.0f)) :(data[8] < 3.0 ? 0.0f :(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 17, (int) data[34])? 0.0f : 1.0f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 84, 16, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = new byte[] {0, 0, 48, 0};
  public static final byte[] GRPSPLIT3 = new byte[] {1};
  public static final byte[] GRPSPLIT4 = new byte[] {41, 44, 28, 112, -82, 104, 33};
}
