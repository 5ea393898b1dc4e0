/*
 * Returns the leaf constant of a fixed tree for a feature row; data[47] in GRPSPLIT0 ends the walk
 * with 0.051782615.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_18 {
  static final double score0(double[] data) {
    // Otherwise data[82] is read, so a row needs at least 83 entries on that path.
    double pred = ( !(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ( data[82] < 0.5 ? ( data[55] < 0.5 ? ( data[16] < 0.0937500149011612 ? ( !(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[49])) ? -0.06997907F : -0.05145815F ) : 0.06927722F ) : -0.095658936F ) : ( data[16] < 0.01953125186264515 ? 0.007085255F : 0.09565482F ) ) : 0.051782615F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 20, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{-105, 10, -102, 105, 1};
}
