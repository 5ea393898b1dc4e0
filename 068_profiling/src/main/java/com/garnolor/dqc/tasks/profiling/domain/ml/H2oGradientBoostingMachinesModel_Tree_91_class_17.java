/*
 * Picks one leaf value for a row of doubles by walking a fixed tree of nested comparisons on
 * fields 10, 22, 39, 42, 48 and 77; score0 keeps no state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_91_class_17 {
  static final double score0(double[] data) {
    // A NaN in field 10 counts as unequal to 2.0, so it takes the first branch, while a NaN in any
    // less-than test fails and takes the second.
    double pred = (data[10] != 2.0d)
        ?
            (data[42] < 99.91606140136719d)
            ?
                (data[77] < 0.5d)
                ?
                    (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
                    ?
                        (data[22] < 0.005686313845217228d)
                        ? -0.039921995f
                        : -0.0956551f
                    : -0.09565473f
                : 0.09565502f
            : 0.018619996f
        :
            (data[39] < 7.0d)
            ? -0.09565554f
            : -0.09565238f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { -5, -81, -17, -2};
}
