/*
 * Produces a leaf score for one feature row from a fixed decision tree made mostly of bit-set
 * tests on columns 31, 47, 48 and 49, with thresholds only on columns 4, 23 and 39 near the
 * leaves. The root checks data[49] against the one-byte GRPSPLIT0 with offset 33. A match returns
 * 0.101636544 directly, and every other leaf lies between about -0.0966 and -0.0958.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_19 {

  /**
   * The (int) casts truncate toward zero, so a value such as 47.9 is looked up as 47, and NaN
   * becomes 0 before the offset is subtracted.
   */
  static final double score0(double[] data) {
    double pred =
        (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])
            ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])
                    ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48])
                        ? ((data[39] < 8.5) ? -0.09653066f : -0.096510075f)
                        : -0.09637137f)
                    : -0.09588423f)
                : (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[47])
                    ? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[31])
                        ? ((data[23] < 0.1875000298023224)
                            ? -0.09637669f
                            : -0.096030846f)
                        : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[31])
                            ? -0.09588687f
                            : -0.095828995f))
                    : (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47])
                        ? ((data[4] < 920.5) ? -0.09587307f : -0.09585496f)
                        : -0.095833115f)))
            : 0.101636544f);
    return pred;
  }

  /**
   * A single byte holds eight bits, so this table spans only eight consecutive values counted from
   * 33.
   */
  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {63, 111, -105, 126, -2, 31};
  public static final byte[] GRPSPLIT2 = {
    -3, -1, -1, -9, -1, -1, -2, -1, -1, -2, 3
  };
  public static final byte[] GRPSPLIT3 = {-2, -33, -11, 7};
  /**
   * GRPSPLIT4 and GRPSPLIT7 both test column 47, with offsets 1 and 0; GRPSPLIT7 is consulted only
   * when the value is in GRPSPLIT4.
   */
  public static final byte[] GRPSPLIT4 = {-1, -8, -10, -1, -1, 15};
  public static final byte[] GRPSPLIT5 = {
    -1, -25, -1, -1, -2, -1, -1, -1, -1, -1, 3
  };
  public static final byte[] GRPSPLIT6 = {
    53, -4, -81, -13, -65, -25, -1, 126, -17, 31, 2
  };
  public static final byte[] GRPSPLIT7 = {-55, -98, -6, -59, 71, 15};
}
