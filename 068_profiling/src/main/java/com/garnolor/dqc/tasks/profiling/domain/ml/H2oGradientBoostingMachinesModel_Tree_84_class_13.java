/*
 * Chooses one of eleven float leaves for a feature row of at least 72 entries, with thresholds and
 * two set tests on (int) data[47] at offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_84_class_13 {
  static final double score0(double[] data) {
    // The only positive leaf, 0.06324254, needs data[10] != 2.0, data[16] not below about 0.0498
    // and data[30] below about 0.7715; data[10] == 2.0 reads only data[39].
    double pred = ( (data[10] != (double) 2.0) ? ( (data[16] < (double) 0.0498046949505806) ? ( (data[71] < (double) 0.5) ? ( (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? -0.09565228f : ( (data[43] < (double) 99.82456970214844) ? -0.09565231f : -0.09565224f)): ( (data[41] < (double) 21.5) ? -0.09565278f : ( (data[1] < (double) 234.5) ? -0.09565224f : -0.09565219f))): ( (data[30] < (double) 0.7714844942092896) ? 0.06324254f : ( (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? -0.09565222f : -0.095652185f))): ( (data[39] < (double) 7.0) ? -0.09565273f : -0.095652394f) );
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-1,-73,-1,-1,-1,27};
  public static final byte[] GRPSPLIT1 = new byte[] {-12,-41,15,0};
}
