/*
 * Returns the leaf value of one fixed decision tree for a feature row; score0 is a pure function
 * of data and the four GRPSPLIT tables it consults.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_16 {
  static final double score0(double[] data) {
    // Rows with data[42] at or above 89.73410034179688, or NaN, decide only on data[5]: data[5] =
    // 3.0 gives 0.32113066 and anything from 4.556636333465576 up gives -0.09945422.
    return data[42] < 89.73410034179688 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[32]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[48]) ? -0.0999678F : -0.09905689F) : (data[10] < 1.5 ? -0.098957285F : -0.09927436F)) : 0.005867684F) : 0.41200435F) : (data[5] < 4.556636333465576 ? 0.32113066F : -0.09945422F);
  }

  public static final byte[] GRPSPLIT0 = new byte[]{57, 33, 17, 72, -120, 3};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, 79, 8, -30, 14, -102, 51, -22, -27, 30};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -55, -65, -1, -2, 3};
  public static final byte[] GRPSPLIT3 = new byte[]{-66, -9, -1, -1};
}
