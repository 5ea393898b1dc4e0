/*
 * Scores a feature array with one fixed tree; fs[49] in GRPSPLIT0 at offset 3 returns 0.09397584,
 * otherwise fs[47] in GRPSPLIT1 picks between an fs[2] side and an fs[5] and fs[9] side.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_5 {
  static final double score0(double[] fs) {
    // With fs[49] outside GRPSPLIT0 and fs[47] inside GRPSPLIT1, fs[5] of 15.23 or more and fs[9]
    // from 18 up to 22.5 give 0.09567063, e.g. fs[5] = 20, fs[9] = 20.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 3, (int) fs[49])
            ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) fs[47])
            ? fs[2] < 390.5 ? !GenModel.bitSetContains(GRPSPLIT2, 1, (int) fs[31]) ? -0.09565836f : -0.09565502f
            : -0.09566563f
            : fs[5] < 15.226545333862305
            ? fs[8] < 9.5 ? fs[9] < 6.5 ? -0.095652826f : -0.095656544f : -0.09573161f
            : fs[9] < 22.5 ? fs[9] < 18.0 ? -0.0956529f : 0.09567063f
            : fs[0] < 4809.5 ? -0.095654055f : -0.095675394f : 0.09397584f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {17, -128, -119, -112};
  public static final byte[] GRPSPLIT1 = {-1, 115, -2, -2, -1, 31};
  public static final byte[] GRPSPLIT2 = {-1, -9, -1, -1, -2, -1, -1, 3};
}
