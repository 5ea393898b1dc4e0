/*
 * Scores a feature row with one hard-coded tree. data[9] at 44.5 splits the root, and the one
 * category set is tested on data[47] with offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_3 {
  static final double score0(double[] data) {
    // E.g. data[9] = 50, data[1] = 500 and data[27] = 0.95 give -0.09580704.
    double pred = (data[9] < 44.5 ? (data[14] < 0.0664062574505806 ? (data[21] < 0.8847657442092896 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (data[10] < 1.5 ? -0.095660105F : -0.09566338F) : (data[50] < 0.5 ? 0.07365057F : -0.09565247F)) : -0.09587143F) : 0.05444729F) : (data[1] < 443.5 ? 0.055225167F : (data[27] < 0.9006719589233398 ? 0.059796024F : -0.09580704F)));
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { 1, 48, 18, -63, -65, 1 };
}
