/*
 * Walks one feature row down a fixed tree to a leaf value. GRPSPLIT0 serves a root lookup of
 * data[44], and GRPSPLIT1, at offset 27, serves a lookup of data[31] inside the data[10] != 2.0
 * branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_8 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // Rows with data[10] exactly 2.0 skip the data[31] lookup and end at the data[37] < 937.5
    // split.
    return ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])) ? (
     (data[10] != 2.0f) ? (
      (!GenModel.bitSetContains(GRPSPLIT1, 27, (int) data[31])) ? (
       (data[71] < 0.5f) ? (
        (data[5] < 15.226545333862305f) ? (
         -0.095652364f
        ) : (
         -0.095652215f
        )
       ) : (
        (data[41] < 17.5f) ? (
         -0.095652916f
        ) : (
         -0.095652245f
        )
       )
      ) : (
       0.095652446f
      )
     ) : (
      (data[37] < 937.5f) ? (
       -0.0956525f
      ) : (
       -0.09565288f
      )
     )
    ) : (
     0.09565306f
    ));
  }
  static public final byte[] GRPSPLIT0 = new byte[] { 0, -58, 4, 0,  };
  static public final byte[] GRPSPLIT1 = new byte[] { 1, 0, 2, 0, 0, 0, 12,  };
}
