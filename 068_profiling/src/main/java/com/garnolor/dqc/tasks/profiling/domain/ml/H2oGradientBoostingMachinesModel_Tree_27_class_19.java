/*
 * Scores a feature row through one fixed regression tree and returns the chosen leaf as a double.
 * The category columns data[31], data[47], data[48] and data[49] are cast to int and tested
 * against the seven byte-array bit sets through GenModel.bitSetContains, while the other columns
 * are compared to numeric thresholds. Nothing is kept between calls, and score0 only reads the
 * arrays.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_19 {
  static final double score0(double[] data) {
    // Any data[49] code that the root set test finds in GRPSPLIT0 goes straight to 0.096506655.
    // Every other row continues to the data[5] threshold, and its leaf lies between -0.0960 and
    // 0.0.
    double pred =
      !GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])
        ? data[5] < 15.226545333862305
          ? data[37] < 79.5
            ? !GenModel.bitSetContains(
            GRPSPLIT1, 1, (int) data[31])
              ? data[75] < 0.5 ? -0.09576782F : -0.09568205F
              : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])
                ? -0.09568119F
                : -0.09567101F
            : !GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])
              ? data[9] < 6.5 ? -0.09570111F : -0.095940635F
              : !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48])
                ? -0.095949985F
                : -0.09574918F
          : data[2] < 4966.5
            ? !GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47])
              ? data[30] < 0.4375000596046448 ? -0.09569457F : -0.0957349F
              : !GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47])
                ? 0.0F
                : -0.09572768F
            : -0.095884405F
        : 0.096506655F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1};
  public static final byte[] GRPSPLIT1 =
    new byte[]{-3, -1, -9, -2, -1, -1, -2, -1, -1, -4, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{53, -4, -75, -46, 15, -96,
                                                    -97, 90, -121, 31, 2};
  public static final byte[] GRPSPLIT3 =
    new byte[]{-65, -5, 107, 127, -1, 15};
  public static final byte[] GRPSPLIT4 =
    new byte[]{-1, -21, 126, 0};
  public static final byte[] GRPSPLIT5 =
    new byte[]{127, -49, -33, -33, -17};
  /**
   * GRPSPLIT6 is checked only after a data[47] code has matched GRPSPLIT5, and the row must also
   * have data[2] below 4966.5. A code missing from this set then yields the 0.0F leaf.
   */
  public static final byte[] GRPSPLIT6 =
    new byte[]{-3, -3, 127, 127, -65, 3};
}
