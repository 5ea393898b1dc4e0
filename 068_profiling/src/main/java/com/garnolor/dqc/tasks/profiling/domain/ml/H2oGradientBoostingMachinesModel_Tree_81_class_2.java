/*
 * Returns the leaf value one feature row reaches in a fixed tree; the only shared state is
 * GRPSPLIT0, read by the first category test on data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_2 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // The data[39] < 91.0 and < 49.5 tests nest, so data[39] = 60 gives -0.09566097; NaN fails
    // each < test and so always takes the else branch.
    return ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? (
       (data[39] < 91.0f) ? (
        (data[39] < 49.5f) ? (
         (data[12] < 4.5f) ? (
          (data[71] < 0.5f) ? (
           -0.061472416f
          ) : (
           -0.09565425f
          )
         ) : (
          (data[7] < 2.588345766067505f) ? (
           0.0671847f
          ) : (
           -0.09565237f
          )
         )
        ) : (
         -0.09566097f
        )
       ) : (
        (data[7] < 1.1271827220916748f) ? (
         (data[2] < 466.0f) ? (
          -0.095652215f
         ) : (
          -0.09565232f
         )
        ) : (
         0.07310344f
        )
       )
      ) : (
       0.054667033f
      ));
  }
  static public final byte[] GRPSPLIT0 = new byte[] { 0, 16, 2, 0,  };
}
