/*
 * Returns one leaf value from a fixed tree over a row of at least 50 entries. The root is a bitset
 * test on column 49. The rest is mostly bitset tests on columns 31, 32, 33 and 47, each paired
 * with its own integer argument, plus thresholds on data[5], data[41], data[2] and data[7].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_19 {
  static final double score0(double[] data) {
    // A data[49] code in GRPSPLIT0 returns 0.09763939 directly. Other rows go to a data[5] subtree
    // when their column-31 code misses GRPSPLIT1, and to further bitset tests otherwise. Example:
    // data[31] in both GRPSPLIT1 and GRPSPLIT5, with data[7]=0.5, gives -0.09569946. Because a NaN
    // category casts to 0, missing codes are looked up like code 0.
    double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]))?((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]))?((data[5] < 15.226545333862305)?((data[41] < 17.5)?((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]))?-0.09615534f:-0.09586758f):((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]))?-0.09601764f:-0.09586986f)):((data[2] < 4855.5)?((!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[47]))?-0.09581529f:-0.09581721f):-0.09608539f)):((!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31]))?((!GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[33]))?((!GenModel.bitSetContains(GRPSPLIT7, 1, (int) data[32]))?-0.09572771f:-0.09572416f):-0.09572616f):((data[7] < 1.0960829257965088)?-0.09569946f:-0.095702834f))):0.09763939f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {-3, -25, -9, -10, -2, -1, -2, -1, -1, -4, 3};
  public static final byte[] GRPSPLIT2 = {62, -1, -105, -2};
  public static final byte[] GRPSPLIT3 = {-1, -5, -33, -2, 1};
  public static final byte[] GRPSPLIT4 = {-1, -98, -65, -65, -33, 1};
  public static final byte[] GRPSPLIT5 = {53, -8, -112, -46, 15, -60, 15, 74, -114, 31, 2};
  public static final byte[] GRPSPLIT6 = {-109, -72, 46, -3, -18, -69, -73, -25, -8, 6};
  public static final byte[] GRPSPLIT7 = {63, -2, -65, -33, -1, -1, -1, -2, -1, 63};
}
