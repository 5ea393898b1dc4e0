/*
 * Returns the leaf constant of a fixed tree for a feature row, first splitting on whether data[10]
 * equals 2.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_17 {
  static final double score0(double[] data) {
    // data[3] exactly 1.0 returns 0.061589394, while data[10] = 2.0 leaves only the data[39] < 7.0
    // test.
    double pred = ( data[10] != 2.0 ? ( data[3] < 173.5 ? ( data[3] != 1.0 ? ( data[25] < 0.9921876192092896 ? ( data[25] < 0.3565674424171448 ? -0.093419984F : -0.09567092F ) : ( data[8] < 15.5 ? 0.095668636F : 0.07042474F ) ) : 0.061589394F ) : ( data[30] < 0.9960938692092896 ? ( data[23] < 0.01562500186264515 ? ( !(GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[32])) ? -0.09565273F : -0.095652245F ) : -0.095666915F ) : -0.09566416F ) ) : ( data[39] < 7.0 ? -0.09566718F : -0.09565334F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-3, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1};
}
