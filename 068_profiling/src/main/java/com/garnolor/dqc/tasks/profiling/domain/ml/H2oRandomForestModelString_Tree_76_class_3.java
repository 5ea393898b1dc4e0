/*
 * Scores one row through a fixed decision tree whose first split is whether data[8] equals exactly
 * 12.0; the leaves are 0.0, 0.875 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_3 {
  static final double score0(double[] data) {
    // A NaN in data[8] counts as unequal to 12.0 and takes the first branch.
    double pred = (data[8] != (double) 12.0 ? ( (!(GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[47])) ? ( (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44])) ? (float) 0.0 : (data[9] < (double) 44.5 ? (float) 0.0 : (data[7] < (double) 2.003880500793457 ? (float) 0.0 : (data[12] < (double) 9.5 ? (float) 0.875 : (float) 0.0))))) : (float) 1.0)) : (data[9] < (double) 36.5 ? (float) 0.0 : (data[24] < (double) 0.0722656324505806 ? (float) 0.0 : (float) 1.0)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {3,0,0,3};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
}
