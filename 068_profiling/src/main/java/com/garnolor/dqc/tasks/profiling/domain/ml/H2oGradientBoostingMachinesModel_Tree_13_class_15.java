package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_15 {
  static final double score0(double[] data) {
    // The root is a set test on the truncated code in data[47]. Java casts a NaN there to 0, so it
    // is tested as level 0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[0] < 5892.5?(data[22] < 0.0006180775817483664?(data[10] < 1.5?(data[12] < 3.5?-0.09667639f:0.0780976f):(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47])?-0.111852325f:-0.09626781f)):-0.104027346f):0.11056064f):(data[7] < 1.9569145441055298?(data[39] < 12.5?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49])?-0.09604614f:-0.09625175f):-0.09700934f):0.07576387f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 32, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{127, 119, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-5, -5, -1, 0};
}
