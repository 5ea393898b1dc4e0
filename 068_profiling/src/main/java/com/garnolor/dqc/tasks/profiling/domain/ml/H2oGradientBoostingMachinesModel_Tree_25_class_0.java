/*
 * Returns the float leaf a fixed decision tree reaches for the feature row data, using threshold
 * tests and bit sets over data[48], data[47] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_25_class_0 {
  static final double score0(double[] data) {
    // A data[7] of 3.0006 or more, or NaN, is decided by data[30] alone: 0.5 there returns
    // 0.096645, and 0.3 returns -0.09912881.
    double pred = (data[7] < 3.0006024837493896
        ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
            ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09720017F
                : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])
                    ? ((data[5] < 15.226545333862305) ? -0.095921196F : -0.09579846F)
                    : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? -0.09569692F : -0.095681556F)))
            : 0.08487072F)
        : (data[30] < 0.4189453721046448 ? -0.09912881F : 0.096645F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { -30, 0, -85, -114,};
  public static final byte[] GRPSPLIT1 = {55, 127, -41, -1, 63, 31,};
  public static final byte[] GRPSPLIT2 = { -1, -25, -9, -10, -2, -1, -2, -1, -1, -2, 3,};
  public static final byte[] GRPSPLIT3 = { 53, -4, -75, 82, 35, -92, -97, 88, -113, 27, 2,};
}
