/*
 * Returns the float leaf a fixed decision tree reaches for the feature row data. It branches on
 * thresholds for data[8], data[5], data[9] and data[30] and on bit sets over data[31], data[34]
 * and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_25_class_12 {
  static final double score0(double[] data) {
    // A NaN in data[8] fails the first test, and a NaN in data[30] then fails too, giving
    // 0.06825257. On the left side, a data[5] of 33.0097 or more returns -0.098259 without any
    // bit-set lookup.
    double pred = ((data[8] < 32.5) ? ((data[5] < 33.009727478027344)
        ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
            ? ((data[5] < 15.449814796447754)
                ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? -0.09594088F : -0.09578541F)
                : ((data[9] < 42.0) ? -0.09575262F : -0.095961586F))
            : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])
                ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[34]) ? -0.09569616F : -0.09569425F)
                : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? -0.09568116F : -0.09568071F)))
        : -0.098259F)
        : ((data[30] < 0.5468750596046448) ? -0.11080046F : 0.06825257F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { -3, -25, -25, -10, -2, -1, -2, -1, -1, -4, 3,};
  public static final byte[] GRPSPLIT1 = { -97, -15, 91, 63, -1, 3,};
  public static final byte[] GRPSPLIT2 = {53, -4, -75, -46, 15, -28, -97, 90, -113, 31, 2,};
  public static final byte[] GRPSPLIT3 = {39, -21, -10, 115, -5, 123, -45, -1, 127, -17,};
  public static final byte[] GRPSPLIT4 = { -1, 125, -3, -65, -7, -51, -73, 114, -5, -1, 3,};
}
