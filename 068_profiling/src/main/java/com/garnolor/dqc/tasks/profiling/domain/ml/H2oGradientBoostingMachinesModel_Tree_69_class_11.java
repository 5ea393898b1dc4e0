/*
 * Walks a fixed decision tree and returns the leaf it reaches. The data[3] threshold splits the
 * row into two subtrees. The lower subtree uses categorical lookups of data[47] in GRPSPLIT0
 * (offset 0) and data[31] in GRPSPLIT1 (offset 1); the upper subtree uses only thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_11 {
  static final double score0(double[] data) {
    // Example: data[3]=100 with data[47] in GRPSPLIT0 gives 0.095657386. data[3]=200 with
    // data[30]=1.0 gives -0.09567385.
    double pred = (data[3] < 173.5
 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
 ? (data[10] != 2.0
 ? (data[5] < 15.226545333862305
 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.095653445F : -0.09565265F)
 : (data[1] < 1329.5 ? -0.09565226F : -0.09565286F)) : (data[37] < 937.5 ? -0.095653296F : -0.09565638F))
 : 0.095657386F)
 : (data[30] < 0.9980469942092896
 ? (data[29] < 0.0859375149011612 ? (data[23] < 0.01562500186264515 ? -0.0956522F : -0.095652185F)
 : -0.09565243F) : -0.09567385F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
  public static final byte[] GRPSPLIT1 = {-1, -9, -9, 127, -1, -1, -1, -1, -1, -1, 1};
}
