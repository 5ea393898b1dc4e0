/*
 * Maps a feature row to one tree's leaf value. The data[59] test chooses between a deep left
 * subtree, which uses bit sets on data[34] and data[47], and a shallow right subtree that tests
 * only data[7].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_20 {
  static final double score0(double[] data) {
    // When data[59] is 0.5 or more, only data[7] decides the result. For example, data[7]=1.0
    // gives 0.035741575 and data[7]=2.0 gives 0.102747336.
    double pred = (data[59] <0.5? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[34])? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])? (data[37] <859.5? -0.09569573f : -0.09577837f) : (data[22] <0.0011458334047347307? (data[5] <15.226545333862305? -0.09570665f : -0.095677964f) : -0.095771775f)) : 0.09024995f) : (data[7] <1.2106778621673584? 0.035741575f : 0.102747336f));
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {-81,-38,-5,-17,-1,127,-1,-3,-17,118};
  public static final byte[] GRPSPLIT1 = {127,-17,-1,-2,-1,31};
}
