/*
 * Scores one feature row through a fixed decision tree to a leaf of 0, 0.5 or 1, with GRPSPLIT0
 * holding the category set for the data[47] test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_8_class_6 {
  static final double score0(double[] data) {
    // A NaN in data[39] takes the first branch, because != is true for NaN; data[39] of exactly 23
    // with data[1] at 400 gives 1.0.
    double pred = (float) ((data[39] != 23.0f ) ? ( data[37] < 995.5f ? (float) (data[23] < 0.9843751192092896f ? 0.0f : (data[37] < 848.0f ? 0.0f : (!( data[67] < 0.5f) ? 0.0f : (data[12] < 2.0f ? (data[9] < 314.5f ? 0.5f : 0.0f) : 0.0f))))
    : (float) (data[11] < 9.5f ? 0.0f : (data[29] < 0.9804688692092896f
    ? (data[2] < 4911.5f ? (data[29] < 0.4902344048023224f ? (!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? 0.0f : (data[37] < 2861.0f ? (data[8] < 23.0f ? (data[27] < 0.7500001192092896f ? 1.0f : 0.0f) : 0.0f) : 0.0f)) : 1.0f) : (data[53] < 0.5f ? (data[21] < 0.5000000596046448f ? 0.0f : 1.0f) : 0.0f)) : 0.0f)))
    : (float) (data[1] < 333.0f ? 0.0f : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0, };
}
