/*
 * Scores one row through a single fixed decision tree and returns its leaf value. Numeric
 * thresholds and category-set lookups on columns 31, 46, 47, 48 and 34 choose each branch. The
 * byte tables below are the only shared data, and they are only read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_70_class_15 {
  static final double score0(double[] data) {
    // The root lookup passes 28 as the level where GRPSPLIT0 starts, so data[31] is compared
    // relative to that base. Rows whose level is in the set return 1.0 at once. All other rows go
    // through the data[22] subtree.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 28, (int) data[31]) ?
                  (data[22] < 0.001730617368593812 ?
                  (data[39] < 5.5 ?
                  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0F : (data[59] < 0.5 ?
                  (data[93] < 0.5 ?
                  (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[46]) ? 0.0F : (data[73] < 0.5 ?
                  (data[37] < 750.0 ? 0.0F : 1.0F) :
                  1.0F)) :
                  0.0F) :
                  0.0F)) :
                  (data[42] < 89.73410034179688 ?
                  (data[12] < 1.5 ?
                  0.0F :
                  (data[12] < 2.5 ?
                  (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[34]) ? 0.0F : (data[71] < 0.5 ?
                  1.0F :
                  0.6666667F)) :
                  (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48]) ? 0.0F : (data[37] < 500.5 ?
                  1.0F :
                  0.0F)))) :
                  0.0F)) :
                  (data[8] < 5.5 ?
                  (data[18] < 0.004609375260770321 ?
                  0.0F :
                  1.0F) :
                  0.5F)) :
                  1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1,0,32};
  public static final byte[] GRPSPLIT1 = new byte[]{0,0,0,1};
  public static final byte[] GRPSPLIT2 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT3 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT4 = new byte[]{1,0,0,0};
}
