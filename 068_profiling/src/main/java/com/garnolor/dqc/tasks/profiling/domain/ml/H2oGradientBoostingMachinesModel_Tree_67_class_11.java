/*
 * Scores one tree of the ensemble. data[3] at 173.5 splits it into a left half driven by bitsets
 * and a right half that tests only continuous features.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_11 {
  static final double score0(double[] data) {
    // The GRPSPLIT1 test passes offset 1, so an integer value v of data[31] is matched against bit
    // v - 1. Example: data[3] = 200 with data[30] = 1.0 goes straight to -0.09568074.
    double pred = (data[3] < (double)173.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[10] != 2.0f ? (data[5] < (double)15.226545333862305f ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.0956538f : -0.09565288f) : (data[1] < (double)1329.5f ? -0.09565229f : -0.095653035f)) : (data[37] < (double)937.5f ? -0.09565338f : -0.0956572f)) : 0.09565861f) : (data[30] < (double)0.9980469942092896f ? (data[29] < (double)0.0859375149011612f ? (data[23] < (double)0.01562500186264515f ? -0.09565221f : -0.09565219f) : -0.09565249f) : -0.09568074f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0,0,16,0 };
  public static final byte[] GRPSPLIT1 = new byte[] { -1,-9,-9,127,-1,-1,-1,-1,-1,-1,1 };
}
