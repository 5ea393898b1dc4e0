/*
 * Returns the leaf of a fixed decision tree for one row; data[3] below 173.5 leads to the branch
 * that uses the GRPSPLIT0 test on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_11 {
  static final double score0(double[] data) {
    // A hit in GRPSPLIT0 returns 0.095847316 directly; NaN in data[3] fails every less-than test
    // and lands in the right subtree.
    double pred = (data[3] < 173.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[10] != 2.0 ? (data[42] < 99.90885925292969 ? (data[5] < 15.226545333862305 ? -0.09567885f : -0.09565852f) : -0.09569809f) : (data[37] < 937.5 ? -0.09566296f : -0.09570456f)) : 0.095847316f) : (data[30] < 0.9980469942092896 ? (data[29] < 0.0859375149011612 ? (data[23] < 0.01562500186264515 ? -0.09565422f : -0.09565315f) : -0.0956603f) : -0.09671982f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = 
    {
      0x00, 0x00, 0x10, 0x00,};

}
