/*
 * Returns 0.0 unless data[35]'s category is in GRPSPLIT0; past that gate, data[53], data[6],
 * data[27] and data[54] pick a 0 or 1 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_1 {
  static final double score0(double[] data) {
    double pred = (float) ((!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])) ? 0.0f : (data[53] < 0.5f ? (data[6] < 13.5f ? (data[27] < 0.9882813692092896f ? 0.0f : (data[54] < 0.5f ? 0.0f : 1.0f)) : 0.0f)
    : 1.0f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0, };
}
