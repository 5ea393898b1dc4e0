/*
 * Returns the leaf constant of a fixed tree for a feature row; data[8] equal to 7.0 ends the walk
 * with 0.0095525235 before any category test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_14 {
  static final double score0(double[] data) {
    // data[39] = 10 on the side where data[47] is outside GRPSPLIT0 returns 0.030136209.
    double pred = ( data[8] != 7.0 ? ( !(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ( data[39] < 9.5 ? ( !(GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31])) ? -0.09608219F : -0.095652625F ) : 0.030136209F ) : ( data[4] < 6390.5 ? ( data[41] < 56.5 ? ( data[39] < 81.5 ? -0.0019283948F : -0.095818035F ) : 0.06475953F ) : -0.09576479F ) ) : 0.0095525235F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -65, -2, -1, 31};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, 111, -25, -1, -9, 1};
}
