/*
 * Returns the float leaf a fixed decision tree reaches for the feature row data; its bit sets
 * cover codes in data[47], data[31] and data[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_25_class_11 {
  static final double score0(double[] data) {
    // Only a data[8] of exactly 9.0 skips the subtree and is decided by data[50]: 0 gives
    // 0.05751864 and 1 gives 0.09347228. Elsewhere, GRPSPLIT0 is read with offset 6, and a
    // data[47] code in it returns 0.09061782.
    double pred = ((data[8] != 9.0)
        ? ((data[3] < 173.5)
            ? (!GenModel.bitSetContains(GRPSPLIT0, 6, (int) data[47])
                ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                    ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])
                        ? -0.095900685F
                        : -0.09575405F)
                    : ((data[22] < 0.0011458334047347307) ? -0.09583473F : -0.09598104F))
                : 0.09061782F)
            : ((data[23] < 0.4355469346046448)
                ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[32])
                    ? ((data[30] < 0.7812501192092896) ? -0.09581281F : -0.09569873F) : -0.0957545F)
                : -0.1236754F))
        : ((data[50] < 0.5) ? 0.05751864F : 0.09347228F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 3, 65, 2, -120, 36,};
  public static final byte[] GRPSPLIT1 = { -1, 103, -75, 126, -2, 31,};
  public static final byte[] GRPSPLIT2 = { -1, -1, 127, -5, -1, 127, -1, -1, -1, -1, 1,};
  public static final byte[] GRPSPLIT3 = { -9, -1, -1, -1, -1, -1, -1, -1, -1, -1, 7,};
}
