/*
 * Scores one feature row by walking a fixed binary tree of threshold, category-set and equality
 * tests to one leaf constant. The only state is three constant bit-set arrays, read only by
 * score0, in which each category test looks up a column cast to int at the given offset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_18 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // A row whose data[47] code is in GRPSPLIT0 skips every other test and returns 0.05087652; NaN
    // in data[47] casts to code 0.
    return ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? (
       (data[16] < 0.01367187686264515f) ? (
        (data[43] < 99.88839721679688f) ? (
         (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? (
          (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[48])) ? (
           -0.095655076f
          ) : (
           0.042322572f
          )
         ) : (
          (data[39] < 33.5f) ? (
           -0.083336584f
          ) : (
           -0.095652916f
          )
         )
        ) : (
         -0.09565377f
        )
       ) : (
        (data[6] < 9.5f) ? (
         0.09438682f
        ) : (
         (data[16] < 0.08735040575265884f) ? (
          -0.09565219f
         ) : (
          -0.09565404f
         )
        )
       )
      ) : (
       0.05087652f
      ));
  }
  static public final byte[] GRPSPLIT0 = new byte[] { 0, 20, 0, 0,  };
  static public final byte[] GRPSPLIT1 = new byte[] { -1, -1, -3, -2, -1, 31,  };
  static public final byte[] GRPSPLIT2 = new byte[] { -1, -9, -1, -1,  };
}
