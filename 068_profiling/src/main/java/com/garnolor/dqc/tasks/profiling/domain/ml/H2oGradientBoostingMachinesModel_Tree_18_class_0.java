/*
 * Evaluates one short fixed decision tree over a row of doubles, with threshold tests and one
 * group test on column 47, and returns the leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_18_class_0 {
  static final double score0(double[] data) {
    // data[5] is split at 40.123 and then at 37.525. With data[50] < 0.5 and column 47's code
    // outside GRPSPLIT0, 39.0 gives 0.060160168 and 41.0 gives -0.109925255.
    double pred = (data[50] < 0.5?
            (!GenModel.bitSetContains(GRPSPLIT0, 8, (int) data[47])?
                (data[5] < 40.12300109863281?
                    (data[5] < 37.52499008178711?
                        (data[7] < 2.922325849533081? -0.09617216F : -0.09862643F)
                        : 0.060160168F)
                    : -0.109925255F)
                : 0.09052636F)
            : (data[12] < 2.5? (data[3] < 32.0? -0.09581415F : -0.09612061F)
                : 0.11161887F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{33, -128, 122, 54, 9};
}
