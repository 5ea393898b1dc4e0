package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_20 {
  static final double score0(double[] data) {
    // GRPSPLIT0 and GRPSPLIT5 are tested with 16 as the second argument, unlike the 0 or 1 passed
    // for the other sets. The codes in columns 33 and 32 decide the root and the right branch.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 16, (int)data[33])?(data[22] < 0.001205251319333911?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[1] < 937.5?(data[12] != 2.0?-0.096984334f:-0.096350074f):-0.097813495f):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[31])?-0.09654174f:-0.09604003f):(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[48])?-0.09619801f:-0.096024536f))):0.048660833f):(!GenModel.bitSetContains(GRPSPLIT5, 16, (int)data[32])?0.1060783f:0.115672484f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -84, -35, -16, -37, 127, 120, 19};
  public static final byte[] GRPSPLIT1 = new byte[]{63, 111, -73, -2, -1, 7};
  public static final byte[] GRPSPLIT2 = new byte[]{127, -3, -10, 55, -1, 3};
  public static final byte[] GRPSPLIT3 = new byte[]{-1, -25, -1, -1, -2, -1, -1, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT4 = new byte[]{-11, -42, -1, -2, 1};
  public static final byte[] GRPSPLIT5 = new byte[]{1, -88, 48, 32, -114, -96, 20, 42};
}
