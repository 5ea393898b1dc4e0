package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_21 {
  static final double score0(double[] data) {
    // data[39] is split three times. For example, 35 is not below 29.5 but is below 40.5, so it
    // yields -0.1076388.
    double pred = (data[39] < 40.5?(data[39] < 29.5?(data[71] < 0.5?(data[42] < 99.76014709472656?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?-0.09670106f:-0.096358545f):-0.09697848f):0.066122845f):-0.1076388f):(data[39] < 48.5?0.107794024f:(data[38] < 2.5?(data[41] < 17.5?0.035282418f:(data[1] < 734.5?-0.12624232f:-0.09653474f)):0.0883961f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{63, 111, -73, 126, -1, 31};
}
