/*
 * Maps a numeric feature row to one of six float leaves through a fixed decision tree. One branch
 * checks whether the truncated value of data[49] is in the GRPSPLIT0 bit set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_4 {
  static final double score0(double[] data) {
    // Example: data[36]=1000 returns 0.07754377 at once. Deeper indices are read only on the
    // branches that reach them.
    double pred =      (data[36] < 968.5
       ? (data[6] < 3.0
          ? 0.054767497f
          : (data[12] < 5.5
             ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])
                ? (data[27] < 0.01562500186264515
                   ? -0.09495888f
                   : -0.095653124f)
                : 0.06110582f)
             : (data[2] < 670.0
                ? 0.0915023f
                : -0.095654644f)))
       : 0.07754377f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      0,0,-112,0,
  };
}
