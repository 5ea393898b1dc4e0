package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_13 {
  static final double score0(double[] data) {
    // The root tests inequality, so any data[8] other than exactly 17.0, including NaN, enters the
    // large left subtree. Only 17.0 reaches the data[30] split. Codes in columns 47, 31 and 49 are
    // cast to int before each set test, so a fractional code is truncated: 3.9 is tested as level
    // 3.
    double pred = (data[8] != 17.0?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49])?(data[39] < 8.5?-0.096918926f:-0.09674136f):-0.09695658f):-0.096056715f):(!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[31])?(data[23] < 0.1875000298023224?-0.09661646f:-0.09622209f):(!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[31])?-0.09605508f:-0.0959989f)):(!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47])?(data[1] < 950.5?-0.096048705f:-0.09603339f):(data[4] < 920.5?-0.09596225f:-0.09600766f)))):(data[30] < 0.6367188096046448?0.10805064f:0.022156503f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{63, 111, -73, 126, -2, 31};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, -9, -1, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-6, 91, 0, 0};
  public static final byte[] GRPSPLIT3 = new byte[]{-1, -4, -26, -1, -1, 15};
  public static final byte[] GRPSPLIT4 = new byte[]{-1, -25, -1, -1, -2, -1, -1, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT5 = new byte[]{53, -4, -65, -13, -97, -25, -1, 126, -17, 31, 2};
  public static final byte[] GRPSPLIT6 = new byte[]{-55, -73, -5, -35, 127, 29};
}
