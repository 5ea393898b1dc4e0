/*
 * Maps one feature row to a leaf value of a fixed tree. GRPSPLIT0 is consulted only at the deepest
 * node, for data[48], after the data[22], data[9], data[7] and data[12] tests have passed.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_0 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // Example: data[22] = 0.01 fails the first threshold and returns 0.07184099 without further
    // reads.
    return ((data[22] < 0.005578150041401386f) ? (
     (data[9] < 52.5f) ? (
      (data[7] < 3.4232959747314453f) ? (
       (data[12] != 4.0f) ? (
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? (
         -0.09565259f
        ) : (
         0.09565255f
        )
       ) : (
        0.07352752f
       )
      ) : (
       0.0756815f
      )
     ) : (
      (data[2] < 446.5f) ? (
       -0.095668554f
      ) : (
       0.09036636f
      )
     )
    ) : (
     0.07184099f
    ));
  }
  static public final byte[] GRPSPLIT0 = new byte[] { 64, 0, 35, 0,  };
}
