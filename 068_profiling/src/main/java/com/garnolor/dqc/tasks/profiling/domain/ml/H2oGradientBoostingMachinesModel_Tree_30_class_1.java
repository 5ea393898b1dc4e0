/*
 * Walks one fixed decision tree over a feature row and returns its leaf as a double. The splits
 * use columns 6, 3, 42, 48, 47, 8, 39 and 32.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_1 {
  static final double score0(double[] data) {
    // Only data[6] == 10.0 reaches 0.04254545 directly. Otherwise data[3] splits the row at 173.5;
    // for example, data[3] = 200 with data[8] = 7 ends at 0.06689828.
    double pred = (data[6] != 10.0)?(data[3] < 173.5?(data[42] < 99.49630737304688?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]))?((!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]))?-0.096881F:-0.09577373F):0.07851383F):-0.10483017F):(data[8] < 5.5?(data[39] < 17.5?((!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[32]))?-0.09579564F:-0.09588158F):-0.0983885F):0.06689828F)):0.04254545F;
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)48, (byte)-120, (byte)78};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)91, (byte)111, (byte)-11, (byte)-2, (byte)-1, (byte)31};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-9, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)7};
}
