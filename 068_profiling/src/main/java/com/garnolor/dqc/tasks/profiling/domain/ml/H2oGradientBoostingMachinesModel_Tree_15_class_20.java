/*
 * Returns the leaf value of a fixed decision tree for one row of doubles, split first on data[59]
 * and then on category sets over data[33] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_20 {
  static final double score0(double[] data) {
    // When data[59] is 0.5 or more, or NaN, only GRPSPLIT3 membership of data[33] decides, giving
    // 0.1406711 if the level is present and 0.10253188 if it is absent.
    double pred = (data[59]<0.5f ? ((!(GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[33]))) ? (data[22]<0.0011458334047347307f ? ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]))) ? (data[1]<9.375E2f ? -9.653180E-2f : -9.737295E-2f) : ((!(GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47]))) ? -9.6332535E-2f : -9.5935315E-2f)) : -9.882567E-2f) : 9.9875085E-2f) : ((!(GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[33]))) ? 1.0253188E-1f : 1.4067110E-1f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-103,-18,63,-21,-9,-1,-1,-1,-2,6};
  public static final byte[] GRPSPLIT1 = new byte[] {63,111,-73,-2,-1,7};
  public static final byte[] GRPSPLIT2 = new byte[] {127,-3,-10,55,-1,3};
  public static final byte[] GRPSPLIT3 = new byte[] {1,0,72,32,-104,-64,66,18,96};
}
