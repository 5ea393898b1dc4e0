/*
 * Maps a feature row of at least 72 entries to one of twelve float leaves, with data[37] split at
 * 937.5 on both sides of the data[10] == 2.0 test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_84_class_11 {
  static final double score0(double[] data) {
    // The one positive leaf, 0.09565294, needs data[10] != 2.0, data[37] not below 937.5 and (int)
    // data[47] in GRPSPLIT0.
    double pred = ( (data[10] != (double) 2.0) ? ( (data[37] < (double) 937.5) ? ( (data[23] < (double) 0.9843751192092896) ? ( (data[71] < (double) 0.5) ? ( (data[43] < (double) 99.77679443359375) ? -0.095652334f : -0.09565234f): ( (data[37] < (double) 59.5) ? -0.09565223f : -0.09565281f)): ( (data[6] < (double) 17.5) ? -0.095655546f : -0.09565218f)): ( (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ( (data[2] < (double) 4969.5) ? ( (data[9] < (double) 26.5) ? -0.095652185f : -0.09565218f): -0.09565224f): 0.09565294f)): ( (data[37] < (double) 937.5) ? -0.095652424f : -0.09565321f) );
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0,0,16,0};
}
