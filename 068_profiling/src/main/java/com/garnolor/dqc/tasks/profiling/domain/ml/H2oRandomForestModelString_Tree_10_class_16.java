/*
 * Scores a feature row through one fixed decision tree split first on data[39] at 12.5, with
 * leaves 0.0, 0.375, 0.85714287 and 1.0 and one lookup of data[49] in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_16 {
  static final double score0(double[] data) {
    // For example, data[39]=20, data[8]=5, data[2]=400 and data[42]=95 fail each < test and score
    // 0.375.
    double pred = (double)(data[39] < 12.5 ?(data[42] < 91.91680908203125 ?(data[23] < 0.9355469942092896 ? 0.0f :(data[37] < 937.5 ?(data[21] < 0.5000000596046448 ?(data[6] < 26.5 ?(data[55] < 0.5 ?(data[11] < 7.0 ? 0.0f : 1.0f) : 1.0f) : 0.0f) : 0.0f) : 0.0f)) :(data[4] < 3215.0 ?(data[6] < 9.5 ? 0.85714287f : 0.0f) : 0.0f)) :(data[8] < 3.0 ?(data[1] < 776.5 ?(data[0] < 802.5 ?(data[73] < 0.5 ? 1.0f : 0.0f) :(data[30] < 0.5000000596046448 ? 0.0f : 1.0f)) : 0.0f) :(data[2] < 307.0 ?(data[27] < 0.7460938692092896 ? 0.0f :(data[12] < 2.5 ?(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])? 0.0f :(data[55] < 0.5 ? 0.0f : 1.0f)) : 0.0f)) :(data[42] < 93.85964965820312 ? 0.0f : 0.375f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
}
