/*
 * Evaluates one tree, leaving early with 0.072250664 when data[67] is not below 0.5, and with
 * 0.08391714 when the truncated data[47] is in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_7 {
  static final double score0(double[] data) {
    // Of the deeper leaves only 0.084031485 is positive, reached when data[10] < 1.5, data[7] is
    // not below 1.9412592649459839 and data[28] is not below 0.0625000074505806.
    double pred = data[67] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (data[10] < 1.5 ? (data[7] < 1.9412592649459839 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.095688134F : -0.09565534F) : (data[28] < 0.0625000074505806 ? -0.09567525F : 0.084031485F)) : (data[30] < 0.1953125298023224 ? (data[2] < 859.5 ? -0.095690586F : -0.09570808F) : -0.09567427F)) : 0.08391714F) : 0.072250664F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {33, 4, 16, 100, 0, 1};
  public static final byte[] GRPSPLIT1 = {-3, -25, -17, -65, -16, -33, -1, -2, -1, -1, 3};
}
