/*
 * Scores a feature row through one hard-coded tree whose first two tests are category sets:
 * GRPSPLIT0 on data[49] with offset 3, then GRPSPLIT1 on data[47] with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_5 {
  static final double score0(double[] data) {
    // Trace with data[49] outside GRPSPLIT0 and data[47] inside GRPSPLIT1: data[5] = 20 and
    // data[9] = 20 give 0.09568952. No other positive leaf is reachable while data[49] stays
    // outside GRPSPLIT0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[2] < 390.5 ? (data[2] < 42.5 ? -0.09565544F : -0.09566823F) : -0.095678F) : (data[5] < 15.226545333862305 ? (data[8] < 9.5 ? (data[37] < 79.5 ? -0.0956549F : -0.095661566F) : -0.09581402F) : (data[9] < 22.5 ? (data[9] < 18.0 ? -0.095653675F : 0.09568952F) : (data[1] < 1343.5 ? -0.09565633F : -0.09569811F)))) : 0.09344535F);
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { 17, -80, -119, -112 };
  
  public static final byte[] GRPSPLIT1 = new byte[] { 127, 115, -2, -2, -1, 31 };
}
