/*
 * Scores a feature row through one fixed regression tree and returns the leaf as a double. When
 * data[21] is below its threshold, the row reaches a leaf between -0.0960 and -0.0956, chosen by
 * numeric tests and GenModel bit-set lookups on the codes in data[31], data[32], data[34] and
 * data[47]. Higher values, and NaN, reach one of two positive leaves split on data[25].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_6 {
  static final double score0(double[] data) {
    // data[21] is tested twice. Rows reaching the inner 0.3319 test have already passed the 0.8857
    // root test, so the inner test only splits that lower range.
    double pred =
      data[21] < 0.8857423067092896
        ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
          ? data[5] < 15.226545333862305
            ? data[7] < 1.9412592649459839
              ? data[8] < 8.5 ? -0.09581465F : -0.09593938F
              : -0.09586865F
            : data[21] < 0.3319143056869507
              ? !GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[47])
                ? -0.095725074F
                : -0.095744245F
              : -0.09591378F
          : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])
            ? !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[34])
              ? -0.09568224F
              : !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[32])
                ? -0.09568247F
                : -0.095680475F
            : !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31])
              ? -0.09567206F
              : -0.09567084F
        : data[25] < 0.0234375037252903 ? 0.029285334F : 0.047119856F;
    return pred;
  }

  /**
   * GRPSPLIT0 uses offset 1 to decide whether the data[31] code goes to the numeric subtree or to
   * the set tests against GRPSPLIT2 through GRPSPLIT5.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -25, -10, -2,
                                                    -1, -2, -1, -1, -4, 3};
  public static final byte[] GRPSPLIT1 =
    new byte[]{127, -17, -33, -33, 63};
  public static final byte[] GRPSPLIT2 = new byte[]{53, -4, -75, -46, 15, -96,
                                                    -97, 90, -121, 31, 2};
  public static final byte[] GRPSPLIT3 =
    new byte[]{39, -21, -2, 115, -5, 121, -14, 127, -5, -1};
  public static final byte[] GRPSPLIT4 = new byte[]{123, 116, -13, -68, -1,
                                                    111, -1, -5, 63, -5, 31};
  public static final byte[] GRPSPLIT5 = new byte[]{-1, 125, -3, -97, -7,
                                                    -17, -73, 114, -1, -1, 3};
}
