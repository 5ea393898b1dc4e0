package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_19 {
  static final double score0(double[] data) {
    // When data[88] is at or above 0.5, the result is 0.10607898. Both leaf pairs under the
    // GRPSPLIT6 test split on data[4] at 920.5. For data[4] = 1000 the result is -0.09602613 when
    // the data[47] code is outside GRPSPLIT6 and -0.09600731 when it is inside.
    double pred = (data[88] < 0.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])?(data[39] < 8.5?-0.09690241f:-0.09684963f):-0.09670165f):-0.096054666f):(!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[31])?(data[23] < 0.1875000298023224?-0.09662966f:-0.09622287f):(!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[31])?-0.09605567f:-0.09599957f)):(!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47])?(data[4] < 920.5?-0.09604756f:-0.09602613f):(data[4] < 920.5?-0.095960714f:-0.09600731f)))):0.10607898f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{63, 111, -105, 126, -2, 31};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, -9, -1, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-2, -33, -11, 7};
  public static final byte[] GRPSPLIT3 = new byte[]{-1, -4, -10, -1, -1, 15};
  public static final byte[] GRPSPLIT4 = new byte[]{-1, -25, -1, -1, -2, -1, -1, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT5 = new byte[]{53, -4, -65, -13, -65, -25, -1, 126, -17, 31, 2};
  public static final byte[] GRPSPLIT6 = new byte[]{-55, -73, -5, -59, 127, 31};
}
