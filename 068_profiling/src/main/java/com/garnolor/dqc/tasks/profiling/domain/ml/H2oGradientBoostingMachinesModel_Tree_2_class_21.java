/*
 * Evaluates one tree of the boosted model. A data[41] below 34.5 leads into tests on data[71],
 * data[9] and category bit sets over data[47] and data[31]. Larger or NaN values branch on
 * data[39], data[36] and data[7]. The leaf float is returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_21 {
  static final double score0(double[] data) {
    // Example: data[41] = 40, data[39] = 60 and data[7] = 2.0 fail all three thresholds, so the
    // path takes each else side and returns 0.2084029.
    double pred = ( data[41] < 34.5 ? ( data[71] < 0.5 ? ( !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09908687f : -0.09860627f ) : ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? -0.09832451f : -0.09817927f ) ) : ( !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? ( !GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47]) ? -0.09822073f : -0.09828887f ) : -0.09801382f ) ) : ( data[9] < 11.5 ? 0.21207374f : -0.098875314f ) ) : ( data[39] < 57.0 ? ( data[36] != 3.0 ? 0.21233894f : 0.27055418f ) : ( data[7] < 1.05094313621521 ? -0.1022048f : 0.2084029f ) ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-97, -76, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, -34, -1, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{63, -1, -73, 126};
  public static final byte[] GRPSPLIT3 = new byte[]{63, -20, 36, -46, -97, -91, 31, 126, -113, 27, 2};
  public static final byte[] GRPSPLIT4 = new byte[]{-55, -105, -5, -59, 75, 28};
  public static final byte[] GRPSPLIT5 = new byte[]{-7, 119, -65, 120, -71, 3};
}
