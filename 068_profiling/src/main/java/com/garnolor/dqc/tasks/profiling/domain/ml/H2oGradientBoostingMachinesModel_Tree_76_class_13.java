/*
 * Walks a fixed tree over a feature row to a leaf constant; data[47] is tested twice, against
 * GRPSPLIT0 at the root and GRPSPLIT3 deeper in the branch taken when it is in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_13 {
  static final double score0(double[] data) {
    // With data[47] in GRPSPLIT0, data[16] = 0.1 and data[30] = 0.5 return 0.095652945, the only
    // positive leaf.
    double pred = ( !(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ( !(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ? -0.09565329F : ( !(GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) ? -0.09565249F : -0.09565223F ) ) : ( data[16] < 0.0498046949505806 ? ( data[71] < 0.5 ? ( data[42] < 99.90406799316406 ? ( !(GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) ? -0.095652334F : -0.09565248F ) : -0.09565237F ) : ( data[41] < 18.0 ? -0.09565322F : ( data[40] < 3.5 ? -0.09565232F : -0.095652245F ) ) ) : ( data[30] < 0.7714844942092896 ? 0.095652945F : ( data[10] < 2.0 ? -0.09565224F : -0.09565218F ) ) ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -1, -4, -1, 27};
  public static final byte[] GRPSPLIT1 = new byte[]{126, -1, -1, -1};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -3, -1, -1, -5, -1, -5};
  public static final byte[] GRPSPLIT3 = new byte[]{-1, -65, -1, -1, -1, 31};
}
