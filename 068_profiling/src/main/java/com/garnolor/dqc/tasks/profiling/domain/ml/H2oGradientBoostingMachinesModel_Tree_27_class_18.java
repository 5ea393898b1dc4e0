/*
 * Computes one decision tree's contribution for a feature row: threshold tests on data entries and
 * bit-set lookups on the codes in data[47] and data[48] pick a float leaf, returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_18 {
  static final double score0(double[] data) {
    // The root reads data[82], so an array shorter than 83 entries always throws
    // ArrayIndexOutOfBoundsException.
    double pred =
      data[82] < 0.5
        ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
          ? data[55] < 0.5
            ? data[42] < 97.9372329711914
              ? !GenModel.bitSetContains(
              GRPSPLIT1, 1, (int) data[48]) ? -0.095897965F : 0.07425042F
              : 0.044919237F
            : -0.09843104F
          : 0.042458132F
        : data[29] < 0.0585937574505806 ? 0.09771285F : 0.023853632F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0, 22, 0, 0};
  public static final byte[] GRPSPLIT1 =
    new byte[]{79, 13, 68, -53};
}
