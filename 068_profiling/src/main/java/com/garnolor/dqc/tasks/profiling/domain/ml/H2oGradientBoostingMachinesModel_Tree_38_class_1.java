/*
 * Returns one tree's leaf value for a row. It starts with equality on data[6], then data[3] and
 * data[42] thresholds, then bit-set checks on data[48] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_1 {
  static final double score0(double[] data) {
    // Example: data[6]=5, data[3]=200 and data[30]=1.0 give 0.04443615. Any row with data[6]=10.0
    // gives 0.034715284.
    double pred = (data[6] !=10.0? (data[3] <173.5? (data[42] <99.49630737304688? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])? -0.096205786f : -0.09570647f) : 0.08748301f) : -0.09919025f) : (data[30] <0.9960938692092896? (data[1] <232.5? (data[10] !=1.0? -0.09568688f : -0.09568166f) : -0.09591041f) : 0.04443615f)) : 0.034715284f);
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {32,16,-120,-34};
  public static final byte[] GRPSPLIT1 = {127,107,-11,-1,-1,31};
}
