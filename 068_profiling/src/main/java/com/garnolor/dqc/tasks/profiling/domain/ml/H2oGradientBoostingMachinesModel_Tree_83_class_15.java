/*
 * Scores a feature row through a fixed binary decision tree and returns the leaf as a double. One
 * split negates a lookup of the integer-cast data[49] in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_83_class_15 {
  static final double score0(double[] data) {
    // data[39] is split at 7.5, then at 5.5 or 11.5. Example: data[39]=6, data[10]=1 and data[49]
    // not in GRPSPLIT0 return 0.061036233.
    double pred = ((double) ((data[39] < 7.5)
        ? ((data[10] != 2.0) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]))
          ? ((data[39] < 5.5) ? ((data[9] < 99.0) ? -0.09565466f
            : -0.095657885f) : 0.061036233f)
          : 0.0797675f) : -0.036801964f)
        : ((data[37] < 976.5) ? ((data[1] < 928.5) ? ((data[7] < 1.8191537857055664) ? ((data[39] < 11.5) ? -0.09567365f
          : -0.09565674f) : 0.08746707f) : -0.03607079f)
          : 0.0953314f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
}
