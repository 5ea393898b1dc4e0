/*
 * Maps a row of at least 83 entries to one leaf of a small fixed tree with bitset tests on columns
 * 47 and 48.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_18 {
  static final double score0(double[] data) {
    // data[82] >= 0.5 ends on data[29]: below 0.0585937575 it yields 0.10022239, otherwise
    // 0.02499448. Below 0.5, a data[47] code in GRPSPLIT0 yields 0.044652477.
    double pred = ((data[82] < 0.5)?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))?((data[55] < 0.5)?((data[16] < 0.0937500149011612)?((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]))?-0.0961042f:0.0794119f):0.05331421f):-0.10134451f):0.044652477f):((data[29] < 0.0585937574505806)?0.10022239f:0.02499448f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 22, 0, 0};
  public static final byte[] GRPSPLIT1 = {-2, 27, -119, 70};
}
