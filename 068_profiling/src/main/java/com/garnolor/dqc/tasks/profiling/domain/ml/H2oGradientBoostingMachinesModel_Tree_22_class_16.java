/*
 * Returns the leaf of a fixed tree for a row of at least 48 entries. data[5] sends the row either
 * to bitset tests on column 31 or to tests on column 47 and data[42].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_16 {
  static final double score0(double[] data) {
    // Below data[5]=4.556636333, only column 31 is tested, unless data[27] >= 0.4423828721 yields
    // 0.1018812. Above it, a column-47 code in GRPSPLIT2 yields 0.09834503.
    double pred = ((data[5] < 4.556636333465576)?((data[27] < 0.4423828721046448)?((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]))?-0.09587202f:((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]))?-0.09571885f:-0.09571133f)):0.1018812f):((!GenModel.bitSetContains(GRPSPLIT2, 4, (int) data[47]))?((data[42] < 98.90416717529297)?((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]))?-0.10492463f:((data[5] < 19.06167221069336)?-0.0959845f:-0.09585212f)):-0.09798536f):0.09834503f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -17, -1, -1, -41, -1, -1, -65, -9, -1, 3};
  public static final byte[] GRPSPLIT1 = {-1, -35, -1, 63, -1, -9, -1, -1, 25};
  public static final byte[] GRPSPLIT2 = {13, -128, 40, 36, -96, 1};
  public static final byte[] GRPSPLIT3 = {-1, -1, -7, -1, -1, 7};
}
