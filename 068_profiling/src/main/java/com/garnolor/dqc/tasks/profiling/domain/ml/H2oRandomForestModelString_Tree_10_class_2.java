/*
 * Scores a feature row through one fixed decision tree with leaves 0.0 and 1.0. A lookup of
 * data[49] in GRPSPLIT0 picks the side, data[32] is checked in GRPSPLIT1 at offset 39, and
 * data[47] is checked in GRPSPLIT2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_2 {
  static final double score0(double[] data) {
    // On the GRPSPLIT0 side, a hit in GRPSPLIT2 scores 1.0, and a miss scores 1.0 only if data[4]
    // is not below 3215.
    double pred = (double)(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])?(data[11] < 7.0 ?(data[5] < 8.113272666931152 ?(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 39, (int) data[32])? 0.0f : 1.0f) :(data[59] < 0.5 ?(data[12] < 3.5 ?(data[67] < 0.5 ?(data[2] < 1828.5 ? 0.0f : 1.0f) : 0.0f) :(data[5] < 11.000717163085938 ?(data[56] < 0.5 ?(data[58] < 0.5 ? 1.0f : 0.0f) : 1.0f) : 0.0f)) : 0.0f)) : 0.0f) :(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])?(data[4] < 3215.0 ? 0.0f : 1.0f) : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 48, 2, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {1};
  public static final byte[] GRPSPLIT2 = new byte[] {0, 0, 64, -127};
}
