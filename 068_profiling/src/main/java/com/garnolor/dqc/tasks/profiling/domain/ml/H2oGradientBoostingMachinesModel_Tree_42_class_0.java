/*
 * Returns one decision tree's leaf for the feature array, using threshold tests and one byte table
 * checked against data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_0 {
  static final double score0(double[] data) {
    // Example: data[50] = 1 and data[29] = 0.01 fail the < 0.0029296879656612873 test and return
    // 0.09651514.
    double pred = (data[50] < 0.5 ? (data[9] < 52.5 ? (data[9] < 44.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 5, (int) data[48]) ? (data[10] < 1.5 ? -0.09567923F : -0.09570585F) : 0.06624388F) : 0.0738212F) : (data[2] < 429.5 ? -0.09653464F : 0.09080744F)) : (data[29] < 0.0029296879656612873 ? (data[16] < 0.06928565353155136 ? (data[8] < 10.5 ? -0.095654055F : -0.09565846F) : 0.09398768F) : 0.09651514F));
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{47, 88, -9, 13};
}
