/*
 * Returns the leaf value of one fixed regression tree, splitting on numeric thresholds and on the
 * category code in column 47 against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_0 {
  static final double score0(double[] data) {
    // Given data[22] below about 0.00558, a data[9] value from 44.5 up to 52.5 returns 0.08665803.
    double pred = ( !(data[22] < 0.005578150041401386) ? 0.06648952f : !(data[9] < 52.5) ? (!(data[2] < 446.5) ? 0.08914999f : -0.09565682f) : !(data[9] < 44.5) ? 0.08665803f :
               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!(data[50] < 0.5) ? 0.086488165f : -0.0956524f) : 0.09565304f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 33, 0, 50, };
}
