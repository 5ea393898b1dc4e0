/*
 * Maps a feature row to one leaf value through a fixed decision tree, whose only categorical test
 * checks column 48 against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_0 {
  static final double score0(double[] data) {
    // Column 5 is split twice. A value of 38 falls between 37.525 and 40.123 and returns
    // 0.055007305, when column 50 is below 0.5 and column 48 is outside GRPSPLIT0.
    double pred =  (data[50] < 0.5f ?
                        (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[48]) ?
                             (data[5] < 40.12300109863281f ?
                                  (data[5] < 37.52499008178711f ? (data[6] < 30.0f ? -0.09582697f : -0.09789125f) : 0.055007305f) :
                                  -0.0984463f) :
                             0.08436917f) :
                        (data[7] < 2.181307315826416f ? (data[8] < 9.5f ? 0.028166773f : -0.09574227f) : 0.100623615f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {113, -128, 117, -85};
}
