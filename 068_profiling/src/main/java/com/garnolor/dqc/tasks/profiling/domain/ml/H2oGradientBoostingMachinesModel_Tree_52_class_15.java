/*
 * Maps a feature row to a leaf score by a fixed tree that splits data[39] at several cut points
 * before consulting data[7], data[4] and a data[31] category set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_15 {
  static final double score0(double[] data) {
    // The data[39] tests form bands. Below 4.5 the data[31] set decides; 4.5 to 6.5 gives
    // 0.09554438; 6.5 to 8.5 gives -0.068911605; 8.5 to 11.5 gives 0.099199206; 11.5 to 17.5 gives
    // -0.078602284.
    double pred = (data[39] < 11.5 ? (data[39] < 8.5 ? (data[39] < 6.5 ? (data[39] < 4.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) ? -0.09565495F : -0.018213592F) : 0.09554438F) : -0.068911605F) : 0.099199206F) : (data[39] < 17.5 ? -0.078602284F : (data[7] < 1.558366060256958 ? (data[4] < 429.5 ? -0.09578865F : (data[7] < 1.10098135471344 ? -0.09565888F : -0.09568202F)) : 0.08473876F)));
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { -1, -17, 106, -2, -65, -35, -49, -5, -53, -4, 3 };
}
