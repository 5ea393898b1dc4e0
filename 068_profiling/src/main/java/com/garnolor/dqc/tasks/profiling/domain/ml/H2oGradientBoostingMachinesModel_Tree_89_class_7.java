/*
 * Evaluates one decision tree. A data[48] level in GRPSPLIT0 returns 0.09491992, and data[10] =
 * 2.0 returns -0.09565256. Other rows are split on data[23], data[71], data[41], data[27], data[8]
 * and data[9].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_89_class_7 {
  static final double score0(double[] data) {
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.09491992f : ( data[10] != 2.0 ? ( data[23] < 0.9355469942092896 ? ( data[71] < 0.5 ? ( data[41] < 17.5 ? -0.09565222f : -0.09565229f) : ( data[41] < 34.5 ? -0.09565246f : -0.0956522f)) : ( data[27] < 0.1835937798023224 ? ( data[8] < 11.5 ? 0.09565274f : -0.09565218f) : ( data[9] < 46.5 ? -0.09565223f : -0.09565231f))) : -0.09565256f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)32, (byte)0, (byte)233, (byte)94};
}
