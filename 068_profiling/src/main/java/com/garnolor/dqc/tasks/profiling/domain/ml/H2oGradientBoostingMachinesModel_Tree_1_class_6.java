/*
 * Returns one decision tree's leaf value for a row of features, chosen through nested thresholds
 * and GRPSPLIT bit-set lookups without side effects.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_6 {
  static final double score0(double[] data) {
    // data[66] of 0.5 or more gives 0.31321084. Below that, data[21] of 0.4218750596046448 or more
    // gives 0.297437, so only the remaining rows consult the tables.
    return data[66] < 0.5 ? (data[21] < 0.4218750596046448 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]) ? (data[10] < 1.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.099035494F : -0.09871797F) : (data[1] < 443.5 ? -0.09927601F : -0.09947306F)) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? (data[50] < 0.5 ? -0.09887562F : -0.098737806F) : (!GenModel.bitSetContains(GRPSPLIT3, 2, (int)data[47]) ? -0.09868377F : -0.09869982F))) : 0.297437F) : 0.31321084F;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-97, -68, 75, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -17, -65, -41, -2, -1, -1, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -19, -1, -1, 31};
  public static final byte[] GRPSPLIT3 = new byte[]{-7, 112, -65, -8, -72, 3};
}
