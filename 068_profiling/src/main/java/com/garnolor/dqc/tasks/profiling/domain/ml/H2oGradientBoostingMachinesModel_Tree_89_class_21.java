/*
 * Evaluates a single decision tree on a row. It splits first on data[9] at 9.5, then reuses
 * data[39] at several depths with different thresholds. Three byte tables hold the data[31]
 * category sets, read with offset 1, 0 and 1 respectively.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_89_class_21 {
  static final double score0(double[] data) {
    // Example: data[9] = 12 and data[39] = 25, with a data[31] level found in GRPSPLIT2, fail the
    // first test, pass both data[39] tests and give 0.05962484.
    double pred = ( data[9] < 9.5 ? ( data[9] < 6.5 ? ( data[39] < 49.5 ? (GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? -0.09565219f : -0.09565218f) : -0.095652565f) : -0.095658675f) : -0.095872775f) : ( data[39] < 41.0 ? ( data[39] < 32.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? ( data[39] < 20.5 ? -0.09565881f : 0.028949304f) : 0.05962484f) : -0.09573925f) : ( data[5] < 7.345699310302734 ? ( data[4] < 988.5 ? 0.063692346f : 0.02592789f) : ( data[29] < 0.7382813692092896 ? -0.09565251f : -0.095656194f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)251, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)247, (byte)255, (byte)3};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)57, (byte)252, (byte)191, (byte)191, (byte)175, (byte)255, (byte)255, (byte)126, (byte)255, (byte)255, (byte)6};
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)31, (byte)222, (byte)93, (byte)138, (byte)183, (byte)41, (byte)154, (byte)178, (byte)127};
}
