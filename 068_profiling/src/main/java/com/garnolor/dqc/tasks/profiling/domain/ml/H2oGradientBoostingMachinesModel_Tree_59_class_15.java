/*
 * Evaluates a fixed decision tree led by column 39 thresholds of 7.5, 5.5 and 9.5. A value of 8.0
 * fails 7.5 but passes 9.5, so it returns 0.098059244 without reading any other column.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_15 {
  static final double score0(double[] data) {
    double pred = (data[39] < 7.5 ? (data[10] != 2.0f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? (data[39] < 5.5 ? (data[7] < 3.4232959747314453 ? -0.095663376f : -0.095684126f) : 0.07600091f) : 0.086455494f) : -0.035574824f) : (data[39] < 9.5 ? 0.098059244f : (data[2] < 971.5 ? (data[7] < 1.8191537857055664 ? (data[4] < 338.5 ? -0.09570034f : -0.09566907f) : 0.091187455f) : -0.0744787f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)0, (byte)0, (byte)16, (byte)0, };
}
