/*
 * Scores one row with a small fixed decision tree whose first categorical test checks data[47]
 * against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_17 {
  static final double score0(double[] data) {
    // data[6] equal to 9.0 returns 0.029463463 at once; a GRPSPLIT0 hit with data[37] below 801.0
    // gives -0.02944385.
    double pred = (data[6] != 9.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[7] < 3.485917091369629 ? (data[55] < 0.5 ? (data[1] < 157.5 ? 0.031150598f : -0.09568267f) : -0.0958525f) : -0.096672766f) : (data[37] < 801.0 ? -0.02944385f : (data[8] < 15.5 ? 0.096780494f : 0.09570351f))) : 0.029463463f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = 
    {
      0x36, 0x48, 0x06, 0x00,};

}
