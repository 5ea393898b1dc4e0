/*
 * Returns one decision tree's leaf for a row from columns 75, 48, 41, 31, 39 and 12.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_21 {
  static final double score0(double[] data) {
    // In the branch where data[41] is 33.5 or more and data[39] is 49.5 or more, data[12] == 1.0
    // is the only case that turns negative, at -0.07017111.
    double pred = (data[75] < 0.5)?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]))?-0.09893438F:(data[41] < 33.5?((!GenModel.bitSetContains(GRPSPLIT1, 4, (int)data[31]))?(data[41] < 10.5?-0.01903863F:-0.10546676F):0.09590051F):(data[39] < 49.5?0.07923917F:(data[12] != 1.0?0.08205657F:-0.07017111F)))):0.09680015F;
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)47, (byte)-17, (byte)-2, (byte)1};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-125, (byte)94, (byte)2, (byte)-78, (byte)0, (byte)-40, (byte)64, (byte)119, (byte)-112, (byte)33};
}
