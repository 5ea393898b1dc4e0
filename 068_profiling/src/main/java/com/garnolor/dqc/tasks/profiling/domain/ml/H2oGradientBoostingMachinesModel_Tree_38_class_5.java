/*
 * Returns a decision-tree leaf. A data[48] code found in GRPSPLIT0 gives 0.094098054, and a
 * data[47] code missing from GRPSPLIT1 gives -0.095833. Only the remaining rows reach the numeric
 * tests on data[5], data[28], data[30] and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_5 {
  static final double score0(double[] data) {
    // Example: data[5]=20, data[28]=0.01 and data[30]=0.9 gives 0.09600953.
    double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])? -0.095833F :(data[5] < 15.226545333862305D?(data[8] < 9.5D?(data[37] < 79.5D? -0.09566817F : -0.095701F): -0.096499264F):(data[28] < 0.0507812574505806D?(data[30] < 0.8203126192092896D? -0.095664255F : 0.09600953F):(data[37] < 4838.5D? -0.09567934F : -0.09594165F)))): 0.094098054F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {16, 0, -55, 6};
  public static final byte[] GRPSPLIT1 = {127, 83, -2, -1, -2, 31};
}
