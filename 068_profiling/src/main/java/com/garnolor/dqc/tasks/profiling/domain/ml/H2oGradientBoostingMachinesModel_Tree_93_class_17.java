/*
 * Returns the leaf value of one fixed regression tree for an input row, comparing numeric
 * thresholds and looking up the category codes in columns 47 and 31 in the four static bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_17 {
  static final double score0(double[] data) {
    // A code found in GRPSPLIT0 at offset 0 ends at once in the positive leaf. For other codes,
    // data[1] = 100 with data[8] = 3 fails 111.5 and 5.5 but passes 89.5, returning -0.09565341.
    double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!(data[1] < 111.5) ? (!(data[42] < 99.90406799316406) ? -0.09565443f :
               !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09565224f : !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 0.0f : -0.07559214f) :
               !(data[8] < 5.5) ? 0.04114201f : !(data[1] < 89.5) ? -0.09565341f : !GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[31]) ? -0.09565219f : -0.09565218f)
               : 0.095654584f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{54, 72, 4, 0, };
  public static final byte[] GRPSPLIT1 = new byte[]{-41, 127, -1, 63, -33, -1, -33, -1, -3, 119, };
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -33, -1, 127, };
  public static final byte[] GRPSPLIT3 = new byte[]{-1, -1, -33, -1, 127, };
}
