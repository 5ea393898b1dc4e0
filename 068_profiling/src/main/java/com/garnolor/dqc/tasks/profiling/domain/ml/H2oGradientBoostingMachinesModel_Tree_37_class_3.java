/*
 * Scores a row with one tree. data[9] picks a left subtree, which uses a bit set on data[47]
 * offset by 3, or a right subtree that tests data[7] and data[27].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_3 {
  static final double score0(double[] data) {
    // Example: data[9]=50, data[7]=1.0 and data[27]=0.5 give the small leaf -0.002428014. The same
    // row with data[7]=2.0 gives 0.06741757.
    double pred = (data[9] <44.5? (data[14] <0.0664062574505806? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])? (data[21] <0.5000000596046448? (data[10] <1.5? -0.09569815f : -0.0957203f) : -0.09668583f) : 0.075691104f) : 0.05960505f) : (data[7] <1.5968422889709473? (data[27] <0.9006719589233398? -0.002428014f : -0.09596451f) : 0.06741757f));
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {-127,48,-112,69,63,1};
}
