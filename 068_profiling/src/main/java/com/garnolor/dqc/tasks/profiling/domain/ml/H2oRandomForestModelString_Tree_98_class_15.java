/*
 * Evaluates one decision tree with five bit-table splits and returns 0, 0.25, 0.7777778 or 1. The
 * splits are on data[49], data[45] and data[47], and twice on data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_15 {
  static final double score0(double[] data) {
    double pred;
    // A data[49] level in GRPSPLIT0 returns 1 at once. Otherwise a data[48] level missing from
    // GRPSPLIT1 returns 0. The fractional leaves need data[47] in GRPSPLIT3 and data[48] in
    // GRPSPLIT4, and data[73] and data[71] then pick between them.
    pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 0.0F :
        (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[45]) ? (data[72] < 0.5 ? (data[77] < 0.5 ? (data[28] < 0.2187500298023224 ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? ( data[43] < 88.57142639160156 ? (data[23] < 0.05235270783305168 ? (data[30] < 0.3250000476837158 ? (data[5] < 11.758977890014648 ? 0.0F : (data[11] < 11.0 ? 1.0F : 0.0F)) :
        0.0F) : 1.0F) : 0.0F) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48]) ? 0.0F : (data[73] < 0.5 ? (data[71] < 0.5 ? 0.7777778F : 0.25F) :
        1.0F))) : 0.0F) : 0.0F) : (data[41] < 34.0 ? 1.0F : 0.0F)) : 1.0F)) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {2,0,0,1};
  public static final byte[] GRPSPLIT1 = new byte[] {1,32,0,0};
  public static final byte[] GRPSPLIT2 = new byte[] {64,0,0,0};
  public static final byte[] GRPSPLIT3 = new byte[] {0,0,0,1};
  public static final byte[] GRPSPLIT4 = new byte[] {1,0,0,0};
}
