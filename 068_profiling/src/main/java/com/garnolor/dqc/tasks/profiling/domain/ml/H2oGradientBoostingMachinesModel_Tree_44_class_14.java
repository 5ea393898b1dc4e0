/*
 * Evaluates a fixed decision tree on one row; data[39] is split four times, at 11.5, 8.5, 6.5 and
 * 53.5, so its range decides most paths.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_14 {
  static final double score0(double[] data) {
    // Example: data[39]=7.0 fails the 6.5 test but passes 8.5, returning 0.09155562; on the right
    // side, data[37] ≥ 947.0 gives 0.08875736.
    double pred = (data[39] < 11.5 ? (data[39] < 8.5 ? (data[39] < 6.5 ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -0.09761408f : -0.06840178f) : -0.10153346f) : 0.09155562f) : -0.11050043f) : (data[37] < 947.0 ? (data[40] != 4.0 ? (data[39] < 53.5 ? (data[37] < 221.5 ? 0.032591652f : -0.09716222f) : (data[29] < 0.8593751192092896 ? -0.09573614f : -0.09739858f)) : 0.0503171f) : 0.08875736f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = 
    {
      (byte)0xff, (byte)0xff, (byte)0xef, (byte)0xff, 0x0f,};
}
