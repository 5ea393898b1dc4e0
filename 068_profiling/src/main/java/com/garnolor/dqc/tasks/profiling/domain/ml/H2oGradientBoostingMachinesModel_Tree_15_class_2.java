/*
 * Scores one row of doubles through a fixed decision tree whose root tests data[6] for exact
 * equality with 9.0, returning 0.08773436 in that case and otherwise descending through category
 * sets and thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_2 {
  static final double score0(double[] data) {
    // Only data[6] exactly equal to 9.0 takes the right branch, and NaN goes left. The nested
    // data[6]<14.5 test then splits the remaining values.
    double pred = (data[6]!=9.0f ? ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32]))) ? -0.10200527f : (data[12]<2.5f ? ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]))) ? (data[2]<5.465E2f ? -9.75147E-2f : -9.6610114E-2f) : ((!(GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31]))) ? -9.6266024E-2f : -9.5921256E-2f)) : (data[7]<1.5446579456329346f ? ((!(GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[48]))) ? 6.1097260E-2f : 0.14016244f) : (data[6]<1.45E1f ? -0.10399551f : -0.09828908f)))) : 8.773436E-2f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-35,-65,-2,-61,-49,-33,-11,-33,-5,-43,31};
  public static final byte[] GRPSPLIT1 = new byte[] {127,-1,-9,-2,-2,31};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-9,-17,-1,-1,-1,-1,-1,-1,-1,3};
  public static final byte[] GRPSPLIT3 = new byte[] {1,-126,0,0};
}
