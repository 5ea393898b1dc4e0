/*
 * Scores a feature row through one deep fixed decision tree with leaves 0.0, 0.16666667, 0.8181818
 * and 1.0. A data[49] value found in GRPSPLIT0 returns 1.0 at once, and data[32] and data[47] are
 * looked up in the other tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_15 {
  static final double score0(double[] data) {
    // For example, a row outside GRPSPLIT0 with data[74]=1 and data[37]=500 scores 1.0. The
    // 0.8181818 leaf needs data[2] not below 669.5, six further tests and a hit in GRPSPLIT2.
    double pred = (double)(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])?(data[74] < 0.5 ?(data[37] < 6165.5 ?(data[73] < 0.5 ?(data[2] < 669.5 ?(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])? 0.0f :(data[27] < 0.05000000447034836 ?(data[39] < 22.5 ?(data[7] < 1.6031043529510498 ? 0.0f :(data[1] < 89.5 ? 0.0f : 1.0f)) : 0.0f) : 0.0f)) :(data[30] < 0.2968750298023224 ?(data[39] < 49.5 ?(data[26] < 0.5000000596046448 ?(data[0] < 81347.5 ?(data[23] < 0.5000000596046448 ?(data[13] < 0.5 ?(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])? 0.0f : 0.8181818f) : 0.0f) : 0.0f) : 0.0f) : 0.0f) : 0.0f) : 0.0f)) :(data[29] < 0.7187501192092896 ? 0.0f : 0.16666667f)) :(data[20] < 0.3164062798023224 ? 1.0f : 0.0f)) :(data[37] < 450.0 ? 0.0f : 1.0f)) : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {2, 0, 0, 1};
  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = new byte[] {0, 0, 0, 1};
}
