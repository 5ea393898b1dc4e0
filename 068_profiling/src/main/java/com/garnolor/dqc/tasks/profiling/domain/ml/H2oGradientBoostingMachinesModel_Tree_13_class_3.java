package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_3 {
  static final double score0(double[] data) {
    // GRPSPLIT0 is tested with 3 as the second argument. Under it, a data[6] of exactly 16.0 is
    // the only value that turns the 0.15920812 leaf into -0.096173316.
    double pred = (data[95] < 0.5?(data[9] < 39.5?(!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47])?(data[21] < 0.5000000596046448?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?-0.09659877f:-0.096049294f):-0.1270342f):(data[6] != 16.0?0.15920812f:-0.096173316f)):(data[7] < 1.5237841606140137?(data[14] < 0.0664062574505806?-0.10223554f:0.06329069f):0.118953355f)):0.117566794f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{65, 56, 16, -63, 62, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -19, -1, 54, -16, 127, -2, -2, -2, -10, 3};
}
