/*
 * Maps a feature row to one leaf value through a small fixed decision tree, whose only categorical
 * test checks column 47 against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_26_class_3 {
  static final double score0(double[] data) {
    // Column 9 picks the side first. With column 9 = 50 the tree checks only column 2, so 300
    // gives 0.09143693 and 500 gives -0.09706321.
    double pred =  (data[9] < 47.5f ?
                        (data[24] < 0.0712890699505806f ?
                             (data[21] < 0.8847657442092896f ?
                                  (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ?
                                       (data[10] < 1.5f ? -0.09584575f : -0.09644014f) :
                                       (data[6] < 16.5f ? -0.095714144f : 0.0912288f)) :
                                  -0.100062706f) :
                             0.08329062f) :
                        (data[2] < 418.5f ? 0.09143693f : -0.09706321f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1, 56, 80, -61, -1, 1, };
}
