/*
 * Returns the leaf of one decision tree built from numeric splits and two group tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_20 {
  static final double score0(double[] data) {
    // A data[59] at or above 0.5 leaves only data[7] to decide: 1.0 gives 0.048206706 and 2.0
    // gives 0.106974356. GRPSPLIT0 is read for data[31] with offset 4, and a level in it gives
    // 0.09427793.
    double pred = (data[59]<0.5f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[31]) ? (data[22]<0.0011458334047347307f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[1]<937.5f ? -0.095699765f : -0.09584083f) : (data[5]<15.226545f ? -0.09572811f : -0.095691495f)) : -0.09584388f) : 0.09427793f) : (data[7]<1.2211147546768188f ? 0.048206706f : 0.106974356f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-125, -4, 20, -38, 95, -34, -1, -1, -105, 101};
  public static final byte[] GRPSPLIT1 = new byte[] {127, -17, -9, -2, -1, 7};
}
