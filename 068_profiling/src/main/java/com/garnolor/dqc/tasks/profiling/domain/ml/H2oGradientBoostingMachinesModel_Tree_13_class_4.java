package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_4 {
  static final double score0(double[] data) {
    // When data[58] is at or above 0.5, the result is 0.11498097 regardless of other columns. Here
    // GRPSPLIT0 and GRPSPLIT1 take 4 and 5 as their second arguments.
    double pred = (data[58] < 0.5?(!GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT1, 5, (int)data[49])?(data[4] < 3173.5?(data[22] < 0.0007416931330226362?-0.08971173f:-0.09915048f):(data[1] < 887.5?0.07696999f:-0.096845806f)):0.11376272f):0.15477845f):0.11498097f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-125, 12, 42, 4, 0, -56, 0, 68, -8, 8};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 64, 38, 52};
}
