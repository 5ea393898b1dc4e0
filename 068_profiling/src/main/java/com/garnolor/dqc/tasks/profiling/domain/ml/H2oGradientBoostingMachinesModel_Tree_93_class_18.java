/*
 * Maps an input row to one leaf value of a fixed regression tree, splitting on numeric thresholds
 * and on category codes in columns 47 and 48 tested against two static bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_18 {
  static final double score0(double[] data) {
    // The data[16] split sits at about 0.0137. For example, 0.02 with data[8] = 3 returns
    // 0.09198438.
    double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!(data[16] < 0.01367187686264515) ? (!(data[8] < 5.5) ? (!(data[3] < 61.5) ? -0.095652185f : -0.09565271f) : 0.09198438f) :
               !(data[43] < 99.88839721679688) ? -0.09565258f : !(data[10] != 2.0) ? (!(data[2] < 892.5) ? -0.095652394f : -0.095652275f)
               : !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.095652446f : 0.09177399f) : 0.04467802f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 20, 0, 0, };
  public static final byte[] GRPSPLIT1 = new byte[]{-8, -116, -56, -114, };
}
