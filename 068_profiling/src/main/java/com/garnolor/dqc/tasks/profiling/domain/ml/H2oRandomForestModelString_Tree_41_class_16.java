/*
 * Scores one feature row with a fixed decision tree: score0 walks nested comparisons on entries of
 * data and returns a leaf value of 0.0, 0.5 or 1.0, with two bit tables deciding the categorical
 * splits on data[32] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_41_class_16 {
  static final double score0(double[] data) {
    // A code in data[32] found in GRPSPLIT0 ends at 1.0 at once, and a NaN fails every < test, so
    // it takes the second branch of each such conditional.
    double pred = (      (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])) ?       (data[27] < 0.9472657442092896 ? 0.0f :       (data[27] < 0.9990731477737427 ?       (data[12] < 3.0 ?      (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? 0.0f : 1.0f) :       0.0f) :       (data[39] < 13.5 ?       (data[39] != 3.0 ?      (data[50] < 0.5 ?      (data[11] < 10.5 ? (data[16] < 0.5500000715255737 ?      (data[11] != 6.0 ? 0.0f : 1.0f) :       1.0f) :       0.0f) :       0.0f) :        0.5f) :      (data[55] < 0.5 ? 0.0f : 1.0f)))) :       1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-82, 31, 0, 0};
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
