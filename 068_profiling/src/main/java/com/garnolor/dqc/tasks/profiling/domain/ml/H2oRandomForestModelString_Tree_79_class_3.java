/*
 * Walks one decision tree over data and returns 0 or 1. The first split on data[9] at 39.5 sends
 * small values to a group test of data[47] against GRPSPLIT0 with offset 3. Larger or NaN values
 * go to threshold splits on columns 27, 29, 6 and onward.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_3 {
  static final double score0(double[] data) {
    // Example: data[9]=50, data[27]=0.5, data[29]=0.01 and data[37]=100 give false, true, true,
    // true, which returns 1.0.
    double pred = (float) (data[9] < 39.5
      ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])
        ? (data[39] < 5.5
          ? (data[25] < 0.4726563096046448
            ? 0.0f
            : (data[20] < 0.0781250074505806
              ? 0.0f
              : 1.0f))
          : 0.0f)
        : 1.0f)
      : (data[27] < 0.7587891817092896
        ? (data[29] < 0.01367187686264515
          ? (data[37] < 352.5
            ? 1.0f
            : 0.0f)
          : 0.0f)
        : (data[6] < 75.5
          ? (data[4] < 4273.5
            ? (data[22] < 0.005191851872950792
              ? (data[6] < 17.0
                ? 0.0f
                : (data[24] < 0.7500001192092896
                  ? (data[12] < 9.5 ? (data[7] < 4.692129135131836 ? 1.0f : (data[51] < 0.5 ? 1.0f : 0.0f)) : 0.0f)
                  : 0.0f))
              : 0.0f)
            : 0.0f)
          : 0.0f)));
    return pred;
  }

  /**
   * Five bytes, so this table is read with offset 3 for data[47].
   */
  public static final byte[] GRPSPLIT0 = new byte[] {
    1,
    16,
    0,
    0,
    32,
  };
}
