/*
 * Returns one leaf constant of a fixed tree for a feature row; the root tests whether (int)
 * data[48] falls in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_7 {
  static final double score0(double[] data) {
    // A value in GRPSPLIT0 returns 0.09420165 at once; data[10] != 2.0 holds for NaN, so a missing
    // data[10] follows the left branch.
    double pred = ( !(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? ( data[23] < 0.9853516817092896 ? ( data[10] != 2.0 ? ( data[71] < 0.5 ? ( data[39] < 33.5 ? -0.09565248F : -0.09565287F ) : ( data[41] < 34.5 ? -0.0956531F : -0.095652305F ) ) : ( data[37] < 915.5 ? -0.09565281F : -0.09565399F ) ) : ( data[8] < 5.5 ? 0.08947099F : ( data[25] < 0.0390625037252903 ? ( data[0] < 574.0 ? -0.095652744F : -0.095652215F ) : -0.09565399F ) ) ) : 0.09420165F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{16, 0, -56, 6};
}
