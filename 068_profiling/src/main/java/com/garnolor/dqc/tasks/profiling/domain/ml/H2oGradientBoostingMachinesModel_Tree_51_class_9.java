/*
 * Scores a feature row through a fixed tree. data[6] equal to 29.0 returns 0.095666185 directly,
 * while other rows descend through data[10], data[42], data[39] and a data[31] category test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_9 {
  static final double score0(double[] data) {
    // Every path other than data[6] == 29.0 ends in a negative leaf between about -0.09565 and
    // -0.09567.
    double pred = (data[6] != 29.0 ? (data[10] != 2.0 ? (data[42] < 99.90406799316406 ? (data[39] < 9.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? -0.09565948F : -0.095652506F) : (data[29] < 0.0859375149011612 ? -0.09565394F : -0.095661245F)) : -0.09566097F) : (data[37] < 937.5 ? -0.095657215F : -0.09566744F)) : 0.095666185F);
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { -1, 92, -23, -34, -1, -5, -23, -9, -8, 127 };
}
