/*
 * Scores one row with a fixed decision tree and returns the leaf as a double. Its one categorical
 * test checks the level in data[47] against GRPSPLIT0, which is set once at class load. Indices up
 * to 47 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_0 {
  static final double score0(double[] data) {
    // Example: data[22]=0.01 returns 0.0710045 at once, and data[22]=0 with data[9]=60 and
    // data[25]=0.01 returns 0.089969434.
    double pred = (data[22] < 0.005578150041401386
        ? (data[9] < 52.5
            ? (data[7] < 3.4232959747314453
                ? (data[12] != 4.0
                    ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                        ? -0.09565246F
                        : 0.09565242F)
                    : 0.06954875F)
                : 0.07409754F)
            : (data[25] < 0.0273437537252903
                ? 0.089969434F
                : -0.09566276F))
        : 0.0710045F);
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static {
    GRPSPLIT0 = new byte[]{0, 32, 0, 56};
  }
}
