/*
 * Returns one leaf value for a feature row from a fixed decision tree. Its left side, taken when
 * column 16 is below 0.0493, chains bit-set tests of columns 47, 31 and 32 through GRPSPLIT0 to
 * GRPSPLIT4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_13 {
  static final double score0(double[] data) {
    // Column 16 = 0.1 skips every bit set. Column 30 below 0.7725 then gives 0.09713904; otherwise
    // column 12 decides, and 3 gives -0.09579836. Column 31 is tested against three sets:
    // GRPSPLIT1 at offset 1, and GRPSPLIT2 and GRPSPLIT4 at offset 0.
    double pred =  (data[16] < 0.0493164137005806f ?
                        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                             -0.09625371f :
                             (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ?
                                  (data[5] < 15.226545333862305f ? (data[7] < 1.920385479927063f ? -0.0958537f : -0.09586864f) : (data[2] < 4911.5f ? -0.095721096f : -0.09588166f)) :
                                  (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ?
                                       (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[32]) ? -0.09568075f : -0.095681235f) :
                                       (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? -0.09566643f : -0.095671415f)))) :
                        (data[30] < 0.7724610567092896f ? 0.09713904f : (data[12] < 4.5f ? -0.09579836f : -0.095677786f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, 63, -9, -1, -1, 27, };
  public static final byte[] GRPSPLIT1 = {-1, -25, -25, -10, -2, -1, -2, -1, -1, -4,
      3, };
  public static final byte[] GRPSPLIT2 = {63, -4, -75, -46, 15, -96, -97, 90, -121, 31,
      2, };
  public static final byte[] GRPSPLIT3 = {-113, 108, -98, -9, -65, -19, 63, -1, 99, -1,
      3, };
  public static final byte[] GRPSPLIT4 = {-1, -21, -1, -52, 127, -65, -107, -5, -1,
      31, };
}
