/*
 * Returns the float leaf a fixed decision tree reaches for the feature row data. It branches first
 * on an exact value of data[6], then on category sets for data[31], data[32], data[47] and
 * data[49] and on thresholds for data[5], data[41] and data[2].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_9 {
  static final double score0(double[] data) {
    // Only a data[6] of exactly 29.0 returns 0.096961126. Every other value, NaN included, enters
    // the subtree, whose leaves all lie between -0.0961 and -0.0956. For example, a data[2] of
    // 4855.5 or more on the data[5] >= 15.2265 side returns -0.0960219.
    double pred = ((data[6] != 29.0)
        ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
            ? ((data[5] < 15.226545333862305)
                ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])
                    ? ((data[41] < 17.5) ? -0.09602727F : -0.09584149F)
                    : (!GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[49]) ? -0.09584545F : -0.09571096F))
                : ((data[2] < 4855.5) ? (!GenModel.bitSetContains(GRPSPLIT3, 2, (int) data[47]) ? -0.09577461F : -0.09577577F)
                    : -0.0960219F))
            : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])
                ? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32])
                    ? (!GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[31]) ? -0.095703684F : -0.09570368F)
                    : -0.09569543F)
                : -0.09568392F))
        : 0.096961126F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { -3, -25, -25, -10, -2, -1, -2, -1, -1, -4, 3,};
  public static final byte[] GRPSPLIT1 = { -97, -15, 91, 63, -1, 3,};
  public static final byte[] GRPSPLIT2 = { -1, -1, -1, -65,};
  public static final byte[] GRPSPLIT3 = {127, -49, -33, -33, -17,};
  public static final byte[] GRPSPLIT4 = {53, -8, -80, -46, 15, -128, 15, 74, -122, 31, 2,};
  public static final byte[] GRPSPLIT5 = {61, -78, 29, -34, 95, -74, -1, -4, -113, 61,};
  public static final byte[] GRPSPLIT6 = {13, -1, -65, -9, 7, -1, -9, -2, -9, -65, 1,};
}
