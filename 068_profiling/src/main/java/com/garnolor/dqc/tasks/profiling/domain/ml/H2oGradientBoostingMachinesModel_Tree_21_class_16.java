/*
 * Evaluates one hard-coded decision tree on a feature row and returns the leaf value reached. It
 * splits first on data[5], then on thresholds and bit-set memberships of slots 27, 31, 32, 42 and
 * 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_16 {
  static final double score0(double[] data) {
    // For example, data[5]=3 with data[27]=0.5 gives 0.10279894 without reading any bit set.
    double pred = ((data[5] < 4.556636333465576) ? ((data[27] < 0.4423828721046448) ? ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) ? -0.09588368f : ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])) ? -0.09574215f : -0.0957229f)) : 0.10279894f) : ((!GenModel.bitSetContains(GRPSPLIT2, 6, (int) data[47])) ? ((data[42] < 98.90416717529297) ? ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) ? -0.10603586f : ((data[5] < 19.06167221069336) ? -0.096024156f : -0.095882855f)) : -0.09827132f) : 0.0966415f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-1,-17,-1,-1,-41,-1,-1,-65,-9,-1,3};
  public static final byte[] GRPSPLIT1 = {-3,-4,-1,-2,-1,-1,-1,-2,13};
  public static final byte[] GRPSPLIT2 = {7,32,82,-88,96};
  public static final byte[] GRPSPLIT3 = {-1,-1,-7,-1,-1,7};
}
