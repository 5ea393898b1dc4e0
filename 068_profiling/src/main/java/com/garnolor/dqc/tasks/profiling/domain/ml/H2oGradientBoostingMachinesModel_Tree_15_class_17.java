/*
 * Maps one row of doubles to a leaf of a fixed decision tree; data[77] at 0.5 or above, or NaN,
 * returns 0.11905293 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_17 {
  static final double score0(double[] data) {
    // Deeper paths read data[47] twice, with offsets 1 and 0, against two different sets.
    double pred = (data[77]<0.5f ? (data[42]<9.991606140136719E1f ? ((!(GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]))) ? ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]))) ? -0.098251894f : (data[22]<0.0011458334047347307f ? -7.276949E-2f : -9.974151E-2f)) : 7.9533204E-2f) : 4.698476E-2f) : 0.11905293f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-101,36,66,2,35,4};
  public static final byte[] GRPSPLIT1 = new byte[] {63,127,-11,-1,-1,31};
}
