/*
 * Returns a single decision tree's leaf for the feature array, with one byte table serving its
 * only set split on data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_19 {
  static final double score0(double[] data) {
    // When data[88] is NaN the < 0.5 test is false, so such rows return 0.0957567.
    double pred = (data[88] < 0.5 ? (data[10] != 2.0 ? (data[42] < 99.90406799316406 ? (data[5] < 15.226545333862305 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.0956893F : -0.095654614F) : (data[1] < 1329.5 ? -0.095658764F : -0.095679104F)) : -0.09568663F) : (data[37] < 937.5 ? -0.09566866F : -0.09569865F)) : 0.0957567F);
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{-3, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3};
}
