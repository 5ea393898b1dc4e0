/*
 * Walks a fixed tree over a row of at least 48 entries and returns one leaf value. data[16]
 * chooses between a short numeric side and a deeper side built on bitset tests of columns 31 and
 * 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_13 {
  static final double score0(double[] data) {
    // Rows with data[16] >= 0.0493164137 never touch a bitset: data[8] >= 17 yields 0.10119914,
    // otherwise data[12] picks -0.095965125 (below 4.5) or -0.09571698. For smaller data[16], a
    // data[47] code outside GRPSPLIT0 stops at -0.09696942.
    double pred = ((data[16] < 0.0493164137005806)?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))?-0.09696942f:((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]))?((data[5] < 15.226545333862305)?((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]))?-0.09608405f:-0.095831804f):((data[2] < 4911.5)?-0.09581064f:-0.096085176f)):((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]))?((!GenModel.bitSetContains(GRPSPLIT4, 4, (int) data[31]))?-0.09573411f:-0.09572604f):((data[39] < 1.5)?-0.09569944f:-0.09570284f)))):((data[8] < 17.0)?((data[12] < 4.5)?-0.095965125f:-0.09571698f):0.10119914f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, 63, -9, -1, -1, 27};
  public static final byte[] GRPSPLIT1 = {-1, -25, -9, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = {-1, -11, 95, 63, -1, 1};
  public static final byte[] GRPSPLIT3 = {63, -4, -112, -46, 15, -60, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT4 = {-1, -9, -9, 23, -1, -1, -9, -1, -98, 1};
}
