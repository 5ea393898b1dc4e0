/*
 * Returns one decision tree's leaf value for the feature array, combining thresholds, an equality
 * test on data[6] and two byte-table sets on data[48] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_1 {
  static final double score0(double[] data) {
    // Example: data[6] = 3, data[3] = 200 and data[30] = 1.0 reach the leaf 0.047921874.
    double pred = (data[6] != 10.0 ? (data[3] < 173.5 ? (data[42] < 99.49630737304688 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09591339F : -0.09568455F) : 0.08511198F) : -0.098584145F) : (data[30] < 0.9960938692092896 ? (data[1] < 232.5 ? (data[10] != 1.0 ? -0.09567504F : -0.09566744F) : -0.09586515F) : (0.047921874F))) : 0.033931304F);
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{64, 16, -120, 126};
  static public final byte[] GRPSPLIT1 = new byte[]{127, -17, -11, -2, -1, 31};
}
