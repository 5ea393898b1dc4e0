/*
 * Evaluates one decision tree. A data[22] value at or above about 0.00558 returns about 0.0703 at
 * once, and smaller values are split further on data[9], data[47], data[50] and data[2].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_88_class_0 {
  static final double score0(double[] data) {
    double pred =      (data[22] < 0.005578150041401386
        ? (data[9] < 52.5
          ? (data[9] < 44.5
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
              ? (data[50] < 0.5
                ? -0.095652476f
                : 0.082035355f)
              : 0.0956532f)
            : 0.085579560f)
          : (data[2] < 446.5
            ? -0.09566086f
            : 0.090205885f))
        : 0.070264205f);
    return pred;
  }
  public static final byte[]  GRPSPLIT0 = new byte[]{0,33,0,50};
}
