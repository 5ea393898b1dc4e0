/*
 * Maps a feature row to 0 or 1 through a small fixed tree, with GRPSPLIT0 read from bit offset 32
 * for the data[47] test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_8_class_7 {
  static final double score0(double[] data) {
    // If data[12] is exactly 3, only data[1] and data[39] decide.
    double pred = (float) ((data[12] != 3.0f ) ? ( data[37] < 654.5f ? 0.0f : (data[23] < 0.6054688096046448f ? 0.0f : (!( GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[47])) ? 0.0f : 1.0f)))
    : (float) (data[1] < 554.5f ? 0.0f : (data[39] < 241.5f ? 1.0f : 0.0f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, };
}
