/*
 * Runs one feature row through a fixed tree with three bit-set tests and returns the leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_9 {
  static final double score0(double[] data) {
    // A data[6] of exactly 29.0 gives 0.09565574, the only positive leaf; a NaN fails that
    // equality and goes into the subtree. Example: data[6]=1, data[10]=1, data[5]=20 and
    // data[4]=5000 give -0.09565414.
    double pred = (data[6]!=29.0) ? ((data[10]!=2.0) ? ((data[5]<15.226545333862305) ? ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])) ? -0.095655985F : -0.095652975F) : ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])) ? -0.095652364F : -0.09565223F)) : ((data[4]<4273.5) ? ((data[37]<937.5) ? -0.09565254F : -0.09565233F) : -0.09565414F)) : ((data[37]<937.5) ? -0.09565462F : -0.09565861F)) : 0.09565574F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-3,-17,-17,-1,-2,-1,-1,-1,-1,-1,3};
  public static final byte[] GRPSPLIT1 = new byte[] {-81,-5,127,127,-1,15};
  public static final byte[] GRPSPLIT2 = new byte[] {-11,-17,-75,-2,-77,-65,-97,124,-113,-1,7};
}
