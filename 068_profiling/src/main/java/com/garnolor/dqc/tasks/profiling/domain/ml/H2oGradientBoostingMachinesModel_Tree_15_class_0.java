/*
 * Walks one row of doubles through a fixed decision tree and returns the leaf value it reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_0 {
  static final double score0(double[] data) {
    // Every path reads at most index 50, so data needs 51 entries; NaN fails each less-than test
    // and takes the else branch.
    double pred = (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]))) ? (data[50]<0.5f ? (data[5]<4.012300109863281E1f ? (data[5]<3.752499008178711E1f ? (data[7]<2.922325849533081f ? -9.6369244E-2f : -9.96693E-2f) : 5.7327338E-2f) : -0.11622802f) : (data[37]<6.255E2f ? 0.12850487f : (data[23]<0.5000000596046448f ? -9.640341E-2f : -9.592889E-2f))) : 1.0570167E-1f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,33,0,58};
}
