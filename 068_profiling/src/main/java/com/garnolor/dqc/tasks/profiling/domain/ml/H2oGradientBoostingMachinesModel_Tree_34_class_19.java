/*
 * Evaluates one decision tree and returns the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_19 {
  static final double score0(double[] data) {
    // When data[49]'s level is in GRPSPLIT0, the result is 0.09592943. Every other leaf is a small
    // negative value near -0.0957.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[49]) ? (data[10]!=2.0f ? (data[42]<99.90406799316406f ? (data[39]<9.5f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.09570861f : -0.09565959f) : (data[29]<0.0859375149011612f ? -0.09567966f : -0.095725f)) : -0.09574231f) : (data[37]<937.5f ? -0.09569492f : -0.09575605f)) : 0.09592943f);
    return pred;
  }
  /**
   * One byte read with offset 33 holds eight bits, so it can mark levels 33 to 40 at most.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {1};
  public static final byte[] GRPSPLIT1 = new byte[] {-3, -25, -25, -9, -2, -1, -1, -1, -1, -2, 3};
}
