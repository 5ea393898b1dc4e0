/*
 * Evaluates one decision tree whose root asks whether the integer-cast code in data[47] is in
 * GRPSPLIT0. Members return about 0.0448 at once; other codes descend through tests on data[16],
 * data[43], data[10], data[48], data[2] and data[8].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_87_class_18 {
  static final double score0(double[] data) {
    // Casting a NaN to int gives 0 in Java, so a missing code is looked up as code 0.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
        ? (data[16] < 0.01367187686264515
          ? (data[43] < 99.88839721679688
            ? (data[10] != 2.0
              ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])
                ? -0.09565374f
                : -0.06021568f)
              : (data[2] < 892.5
                ? -0.095652364f
                : -0.09565259f))
            : -0.0956529f)
          : (data[8] < 5.5
            ? 0.093138635f
            : (data[16] < 0.08735040575265884
              ? -0.09565218f
              : -0.095652916f)))
        : 0.04482243f);
    return pred;
  }
  public static final byte[]  GRPSPLIT0 = new byte[]{0,20,0,0};
  public static final byte[]  GRPSPLIT1 = new byte[]{-7,-81,-17,-2,1};
}
