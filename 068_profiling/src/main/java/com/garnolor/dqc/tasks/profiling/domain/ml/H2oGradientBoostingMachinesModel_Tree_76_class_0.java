/*
 * Returns the leaf constant of a fixed tree for a feature row, rooted at a threshold on data[22].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_0 {
  static final double score0(double[] data) {
    // data[22] = 0.01 fails the root test and returns 0.076706566 directly.
    double pred = ( data[22] < 0.005578150041401386 ? ( data[9] < 52.5 ? ( data[7] < 3.4232959747314453 ? ( data[12] != 4.0 ? ( !(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? -0.09565295F : 0.09565287F ) : 0.08028728F ) : 0.078412555F ) : ( data[2] < 446.5 ? -0.095686905F : 0.09261505F ) ) : 0.076706566F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 32, 0, 56};
}
