/*
 * Scores one feature row in a fixed tree whose root looks up data[48], at offset 0, in the
 * constant GRPSPLIT0 bit set. Members return 0.093837894, and every other row goes through numeric
 * tests and a data[10] equality test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_7 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // Casting data[48] to int truncates toward zero and turns NaN into 0, so 3.9 and 3 select the
    // same bit.
    return ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? (
     (data[10] != 2.0f) ? (
      (data[23] < 0.9843751192092896f) ? (
       (data[71] < 0.5f) ? (
        (data[41] < 17.5f) ? (
         -0.09565232f
        ) : (
         -0.095652506f
        )
       ) : (
        (data[41] < 34.5f) ? (
         -0.09565277f
        ) : (
         -0.095652245f
        )
       )
      ) : (
       (data[27] < 0.1835937798023224f) ? (
        (data[8] < 11.5f) ? (
         0.09565343f
        ) : (
         -0.095652185f
        )
       ) : (
        (data[6] < 27.5f) ? (
         -0.09565236f
        ) : (
         -0.09565273f
        )
       )
      )
     ) : (
      (data[37] < 937.5f) ? (
       -0.09565249f
      ) : (
       -0.09565323f
      )
     )
    ) : (
     0.093837894f
    ));
  }
  static public final byte[] GRPSPLIT0 = new byte[] { 8, 0, -56, 6,  };
}
