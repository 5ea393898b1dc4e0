package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_22 {
  static final double score0(double[] data) {
    // If data[24] is at or above 0.7441407442092896, or NaN, the method returns 0.114270665
    // directly. Inside the data[31] branch, a code outside GRPSPLIT4, inside GRPSPLIT5 and outside
    // GRPSPLIT7 yields exactly 0.0. A code inside GRPSPLIT4 ends at -0.09596701.
    double pred = (data[24] < 0.7441407442092896?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[39] < 9.5?-0.09690133f:(data[7] < 1.28125?-0.09702583f:-0.0963217f)):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47])?(data[22] < 0.001099246321246028?-0.09648445f:-0.097105205f):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?-0.09607839f:-0.09601486f))):(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT5, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[32])?-0.09605621f:-0.09604753f):(!GenModel.bitSetContains(GRPSPLIT7, 1, (int)data[31])?0.0f:-0.09605203f)):-0.09596701f)):0.114270665f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT1 = new byte[]{63, 127, -73, 126, -2, 31};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -11, -26, -1, -1, 3};
  public static final byte[] GRPSPLIT3 = new byte[]{-39, -11, -1, -5, 127, 5};
  public static final byte[] GRPSPLIT4 = new byte[]{53, -8, -96, -110, 31, -60, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT5 = new byte[]{13, -65, -4, -12, -97, -15, -109, -110, -29, -122};
  public static final byte[] GRPSPLIT6 = new byte[]{123, -9, 127, -1, -1, -1, -1, -1, -1, 127};
  public static final byte[] GRPSPLIT7 = new byte[]{125, -65, -3, -11, -1, -9, -9, -10, -17, -66, 1};
}
