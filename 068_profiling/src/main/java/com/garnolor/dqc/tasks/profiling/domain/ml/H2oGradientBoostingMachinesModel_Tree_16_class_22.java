/*
 * Produces one score for a feature row from a fixed decision tree. Any row with data[24] of
 * 0.7441407442092896 or more, or NaN there, returns 0.10927777. The rest pass through bit-set
 * tests on columns 31, 33 and 47 and thresholds on columns 5, 7, 8 and 39, ending at negative
 * leaves between about -0.0968 and -0.0958.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_22 {

  /**
   * Column 31 is checked against GRPSPLIT0 with offset 1; inside the matching branch it is checked
   * against GRPSPLIT3 and GRPSPLIT4 with offsets 0 and 1. The same value can therefore map to
   * different bit indexes in different tables.
   */
  static final double score0(double[] data) {
    double pred =
        ((data[24] < 0.7441407442092896)
            ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
                ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                    ? ((data[39] < 9.5)
                        ? -0.096521266f
                        : ((data[7] < 1.28125)
                            ? -0.0966276f
                            : -0.096077494f))
                    : ((data[5] < 13.255058288574219)
                        ? ((data[8] < 8.5) ? -0.09632088f : -0.09679825f)
                        : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])
                            ? -0.096118f
                            : -0.09585876f)))
                : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])
                    ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[31])
                        ? -0.09588932f
                        : (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[33])
                            ? -0.095886275f
                            : -0.0958812f))
                    : ((data[8] < 3.5) ? -0.09583013f : -0.095822275f)))
            : 0.10927777f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {
    -3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3
  };
  public static final byte[] GRPSPLIT1 = {63, 127, -73, 126, -2, 31};
  /**
   * GRPSPLIT2 is consulted only when column 47 is in GRPSPLIT1 and data[5] is at least
   * 13.255058288574219.
   */
  public static final byte[] GRPSPLIT2 = {
    -17, -3, -9, -1, -1, 3
  };
  public static final byte[] GRPSPLIT3 = {
    53, -8, -96, -46, 15, -60, 15, 74, -114, 27, 2
  };
  public static final byte[] GRPSPLIT4 =
      {13, -1, -1, -1, 127, -1, -1, -1, -1, -82};
  /**
   * GRPSPLIT5 is the only table applied to column 33, with offset 1.
   */
  public static final byte[] GRPSPLIT5 = {
    -101, -2, 63, -1, -1, -1, -1, -1, -2, 3
  };
}
