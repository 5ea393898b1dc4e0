/*
 * Returns one decision tree's leaf value from the feature array, splitting first on data[3] and
 * using one byte table for a set test on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_10 {
  static final double score0(double[] data) {
    // Example: data[3] = 100, data[28] = 0.995, data[4] = 300 and data[8] = 10 return 0.023575718;
    // data[4] below 207.5 would give 0.08471103.
    double pred = (data[3] < 86.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[50] < 0.5 ? -0.095738165F : -0.09565459F) : (data[5] < 91.69422912597656 ? (data[10] < 1.5 ? (data[43] < 99.44197082519531 ? -0.08001561F : -0.09572867F) : (data[29] < 0.3437500596046448 ? -0.09566128F : -0.09570948F)) : -0.09605144F)) : (data[28] < 0.9902344942092896 ? (data[9] < 26.5 ? (data[8] < 7.5 ? (data[4] < 771.5 ? -0.09565601F : -0.09566583F) : -0.09568777F) : -0.09583657F) : (data[4] < 207.5 ? 0.08471103F : (data[8] < 24.5 ? 0.023575718F : -0.095747374F))));
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{127, -1, -19, -1, -17, 31};
}
