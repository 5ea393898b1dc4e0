/*
 * Returns one leaf of a decision tree keyed first on data[6]==9.0, which yields 0.047371853.
 * Otherwise membership of the data[47] category code in GRPSPLIT0 picks between threshold tests on
 * data[22] and data[43], or on data[8] and data[9].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_17 {
  static final double score0(double[] data) {
    // For example, with data[47] in the set, data[8]=10 and data[9]=20, the result is 0.09586471.
    double pred = ((data[6] != 9.0D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?(data[22] < 0.0032942709513008595D?(data[43] < 99.88839721679688D?(data[28] < 0.9843751192092896D? -0.09571513F : 0.012774052F): -0.095982924F): -0.09792559F):(data[8] < 9.5D? -0.053385805F :(data[9] < 16.5D? 0.098505914F : 0.09586471F))): 0.047371853F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {54, 72, 6, 0};
}
