/*
 * Returns the float leaf a fixed decision tree reaches for the feature row data. The left side
 * resolves codes in data[47] and data[31] through six bit sets, and the right side uses only
 * data[30] and data[12].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_25_class_13 {
  static final double score0(double[] data) {
    // A data[47] code absent from GRPSPLIT0 ends at -0.09653699 before data[31] is read. Example:
    // data[16] = 0.1 with data[30] = 0.5 returns 0.09853299, while data[30] = 0.9 with data[12] =
    // 3 returns -0.0958527.
    double pred = ((data[16] < 0.0493164137005806) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.09653699F
        : (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
            ? ((data[5] < 15.226545333862305) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.095946945F
                : -0.095770516F)
                : ((data[2] < 4911.5) ? -0.0957489F : -0.09596772F))
            : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])
                ? (!GenModel.bitSetContains(GRPSPLIT4, 4, (int) data[31]) ? -0.09569456F : -0.09569427F)
                : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31]) ? -0.09567955F : -0.09568084F))))
        : ((data[30] < 0.7724610567092896) ? 0.09853299F : ((data[12] < 4.5) ? -0.0958527F : -0.09568956F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { -1, 63, -9, -1, -1, 27,};
  public static final byte[] GRPSPLIT1 = { -1, -25, -25, -10, -2, -1, -2, -1, -1, -4, 3,};
  public static final byte[] GRPSPLIT2 = { -1, -15, 95, 63, -1, 1,};
  public static final byte[] GRPSPLIT3 = {63, -4, -75, -46, 15, -28, -97, 90, -113, 31, 2,};
  public static final byte[] GRPSPLIT4 = { -1, -17, -9, 7, -1, -73, -41, -25, -65, 1,};
  public static final byte[] GRPSPLIT5 = { -1, -21, -1, -52, 111, -66, -107, -37, -1, 31,};
}
