/*
 * Maps a feature row to a leaf value through a fixed decision tree, whose only categorical test
 * checks column 31 in GRPSPLIT0 at offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_12 {
  static final double score0(double[] data) {
    // Column 8 at or above 32.5 ignores every column but 30. A value of 0.5 there gives
    // -0.107521445, and 0.6 gives 0.06525862.
    double pred =  (data[8] < 32.5f ?
                        (data[5] < 33.009727478027344f ?
                             (data[10] != 2.0f ?
                                  (data[6] != 9.0f ?
                                       (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.09581241f : -0.095678605f) :
                                       -0.09590926f) :
                                  (data[37] < 915.5f ? -0.09577205f : -0.095879644f)) :
                             -0.0974015f) :
                        (data[30] < 0.5468750596046448f ? -0.107521445f : 0.06525862f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-3, -25, -17, -9, -2, -1, -1, -1, -1, -2, 3, };
}
