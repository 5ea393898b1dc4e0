package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_14 {
  static final double score0(double[] data) {
    // A row with data[76] at or above 0.5, or NaN there, skips every other test and gets
    // 0.110260434.
    double pred = (data[76] < 0.5?(data[71] < 0.5?(data[41] < 25.0?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[48])?-0.09789969f:-0.09651065f):(data[43] < 99.77679443359375?-0.09645537f:-0.09685193f)):(data[2] < 111.5?0.06748672f:-0.096753046f)):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?(data[9] != 10.0?0.05722668f:-0.082235254f):0.091550365f)):0.110260434f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{63, 110, -105, 126, -2, 31};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -33, -11, -1};
  public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 32, 1};
}
