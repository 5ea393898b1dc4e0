/*
 * Walks one fixed tree over a feature row and returns the leaf reached. The root is a category
 * test on data[31] against GRPSPLIT0 with offset 23.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_4 {
  static final double score0(double[] data) {
    // A data[31] level inside the set returns 0.09650046 at once. Outside it, data[9], data[12],
    // data[8] and others pick among the remaining leaves, and data[8] is also tested for exact
    // equality with 2.0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? (data[9] < 3.5 ? (data[39] < 17.5 ? -0.05678353F : 0.081507504F) : (data[12] < 4.5 ? (data[8] < 9.5 ? (data[8] != 2.0 ? -0.077413216F : -0.095701665F) : (data[37] < 157.5 ? -0.0956912F : -0.09565564F)) : (data[6] < 10.5 ? 0.08737481F : (data[28] < 0.0546875074505806 ? -0.09565295F : -0.09566166F)))) : 0.09650046F);
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { -123, 0, 0, 0, 0, 0, 13 };
}
