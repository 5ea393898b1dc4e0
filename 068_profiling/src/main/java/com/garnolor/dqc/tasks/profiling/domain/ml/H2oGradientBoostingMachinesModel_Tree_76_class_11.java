/*
 * Returns the leaf constant of a fixed tree for a feature row, split at data[3] < 173.5 into a
 * branch on GRPSPLIT0 and one on GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_11 {
  static final double score0(double[] data) {
    // data[3] = 200 with data[30] = 1.0 returns -0.09566192 without any category lookup.
    double pred = ( data[3] < 173.5 ? ( !(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ( data[10] != 2.0 ? ( data[71] < 0.5 ? ( data[42] < 99.90885925292969 ? -0.09565248F : -0.09565252F ) : ( data[41] < 17.5 ? -0.09565326F : -0.095652275F ) ) : ( data[37] < 937.5 ? -0.09565278F : -0.09565432F ) ) : 0.09565484F ) : ( data[30] < 0.9980469942092896 ? ( data[1] < 203.5 ? ( !(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[32])) ? ( data[37] < 130.5 ? -0.09565221F : -0.09565218F ) : -0.09565219F ) : -0.09565234F ) : -0.09566192F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, 127, -1, -3, 87, -1, -1, -111, -1, 1};
}
