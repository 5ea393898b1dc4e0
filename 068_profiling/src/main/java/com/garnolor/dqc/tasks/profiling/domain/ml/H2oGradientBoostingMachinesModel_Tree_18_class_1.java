/*
 * Evaluates one short fixed decision tree over a row of doubles and returns its leaf value. The
 * root is an exact-value test on column 8.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_18_class_1 {
  static final double score0(double[] data) {
    // A data[8] of exactly 9.0 goes straight to the column 50 test: data[50] = 0 gives 0.08027134
    // and 1 gives -0.095874615.
    double pred = (data[8] != 9.0?
            (data[37] < 4995.0?
                (data[43] < 99.77679443359375?
                    (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])?
                        (data[2] < 1116.5? -0.09711286F : -0.114641115F)
                        : 0.12540476F)
                    : -0.100540884F)
                : 0.08476886F)
            : (data[50] < 0.5? 0.08027134F : -0.095874615F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{32, 24, -120, -50};
}
