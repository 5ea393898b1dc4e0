/*
 * Returns the leaf constant of one fixed tree for a feature row, splitting first on data[59] and
 * then on category sets held in GRPSPLIT0 and GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_20 {
  static final double score0(double[] data) {
    // data[59] = 1.0 with data[35] outside GRPSPLIT1 returns 0.09565388; GRPSPLIT0 is probed with
    // offset 4, not 0.
    double pred = ( data[59] < 0.5 ? ( !(GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31])) ? ( data[10] != 2.0 ? ( data[22] < 0.0017903647385537624 ? ( data[43] < 99.77679443359375 ? -0.09565286F : -0.09565326F ) : -0.09565425F ) : ( data[2] < 892.5 ? -0.09565312F : -0.09565442F ) ) : 0.09535069F ) : ( !(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35])) ? 0.09565388F : 0.053806085F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-125, -4, 20, -38, 95, -34, -1, -1, -105, 101};
  public static final byte[] GRPSPLIT1 = new byte[]{1, -112, 2, 73, -125, 0, 0, 103, 8};
}
