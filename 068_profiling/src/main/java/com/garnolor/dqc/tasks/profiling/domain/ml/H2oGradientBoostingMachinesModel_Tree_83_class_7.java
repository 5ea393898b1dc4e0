/*
 * Chooses one of eleven float leaves for a feature row of at least 72 entries; a set test on (int)
 * data[48] comes first, then data[10] and thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_83_class_7 {
  static final double score0(double[] data) {
    // Membership in GRPSPLIT0 gives 0.09435379; otherwise the one other positive leaf, 0.09565307,
    // needs data[10] != 2.0, data[23] not below about 0.9844, data[27] below about 0.1836 and
    // data[8] below 11.5.
    double pred = ( (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? ( (data[10] != (double) 2.0) ? ( (data[23] < (double) 0.9843751192092896) ? ( (data[71] < (double) 0.5) ? ( (data[41] < (double) 17.5) ? -0.0956523f : -0.095652424f): ( (data[41] < (double) 34.5) ? -0.09565268f : -0.09565224f)): ( (data[27] < (double) 0.1835937798023224) ? ( (data[8] < (double) 11.5) ? 0.09565307f : -0.095652185f): ( (data[6] < (double) 27.5) ? -0.095652305f : -0.095652565f))): ( (data[37] < (double) 937.5) ? -0.09565243f : -0.09565305f)): 0.09435379f );
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0,0,-56,-122};
}
