/*
 * Returns one leaf score for a feature row from a fixed decision tree driven mainly by bit-set
 * tests on columns 31, 32 and 47, with thresholds on columns 1, 23 and 39. Column 32 is tested at
 * the root against GRPSPLIT0 with offset 22. When it matches, a second lookup in GRPSPLIT7 with
 * the same offset chooses between the two positive leaves, and every other leaf is negative.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_8 {

  /**
   * On the branch where column 47 is in GRPSPLIT1, data[1] is checked at 111.5 and again at 958.5,
   * with a GRPSPLIT6 lookup at offset 2 in between. For example, data[1] = 100 returns -0.09582712
   * there.
   */
  static final double score0(double[] data) {
    double pred =
        (!GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32])
            ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])
                ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])
                    ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
                        ? ((data[39] < 14.5)
                            ? -0.0964647f
                            : -0.09650878f)
                        : ((data[23] < 0.1875000298023224)
                            ? -0.09636441f
                            : -0.09606417f))
                    : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])
                        ? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32])
                            ? -0.09590464f
                            : -0.095874995f)
                        : -0.09582982f))
                : ((data[1] < 111.5)
                    ? -0.09582712f
                    : (!GenModel.bitSetContains(GRPSPLIT6, 2, (int) data[47])
                        ? -0.09585496f
                        : ((data[1] < 958.5)
                            ? -0.095878124f
                            : -0.09585623f))))
            : (!GenModel.bitSetContains(GRPSPLIT7, 22, (int) data[32])
                ? 0.10113374f
                : 0.10124989f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {
    3, 0, 5, 0, 0, 0, 0, 126
  };
  public static final byte[] GRPSPLIT1 = {
    -97, -76, 66, 63, -1, 15
  };
  public static final byte[] GRPSPLIT2 = {
    -3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 1
  };
  public static final byte[] GRPSPLIT3 = {63, 127, -73, 126, 1};
  public static final byte[] GRPSPLIT4 =
      {53, -4, -96, -34, 31, -100, 15, 74, -114, -5};
  /**
   * GRPSPLIT5 is applied to column 32 with offset 1, unlike the root tables, which use offset 22
   * on the same column.
   */
  public static final byte[] GRPSPLIT5 =
      {61, -14, -3, -1, -1, -9, -1, -4, -66, 63};
  public static final byte[] GRPSPLIT6 =
      {-5, -42, 127, -1, -81, 3};
  /**
   * GRPSPLIT7 shares offset 22 with GRPSPLIT0 and is consulted only for values already found in
   * GRPSPLIT0.
   */
  public static final byte[] GRPSPLIT7 = {3, 0, 1, 0, 0, 0, 0, 8};
}
