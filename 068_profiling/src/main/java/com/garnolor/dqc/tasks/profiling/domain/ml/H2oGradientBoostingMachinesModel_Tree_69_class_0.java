/*
 * Chooses one leaf constant by walking a fixed tree. Most leaves depend on data[22], data[9] and
 * data[7] thresholds; one deep node looks up data[48] in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_0 {
  static final double score0(double[] data) {
    // Example: data[22]=0 with data[9]=60 and data[2]=500 reaches 0.08822554. data[22]=0.01
    // returns 0.08132252 directly.
    double pred = (data[22] < 0.005578150041401386
 ? (data[9] < 52.5
 ? (data[7] < 3.4232959747314453
 ? (data[12] != 4.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? -0.09565376F : 0.09565394F)
 : 0.08437802F) : 0.07745651F) : (data[2] < 446.5 ? -0.09571262F : 0.08822554F)) : 0.08132252F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {64, 0, 35, 0};
}
