/*
 * Computes one tree's leaf value. A data[24] at or above 0.7441407442092896, or NaN, returns
 * 0.24573147 at once. Smaller values are routed by six categorical bit-set tests on data[47],
 * data[31] and data[32], plus thresholds on data[39], data[95], data[5], data[2] and data[10].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_22 {
  static final double score0(double[] data) {
    // The (int) cast truncates toward zero, so a category code stored as 3.7 is tested as 3, and a
    // NaN code becomes 0 before the bit-set lookup.
    double pred = ( data[24] < 0.7441407442092896 ? ( !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? ( data[39] < 14.5 ? -0.099197514f : -0.09883503f ) : ( data[95] < 0.5 ? -0.09863734f : -0.09813288f ) ) : ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? ( !GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32]) ? -0.09840552f : -0.098301575f ) : -0.098172575f ) ) : ( !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? ( data[5] < 16.575448989868164 ? ( data[2] < 943.5 ? -0.09831106f : -0.09830297f ) : ( data[10] != 3.0 ? -0.098249935f : -0.09819581f ) ) : -0.09803943f ) ) : 0.24573147f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-97, -76, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{63, -1, -73, 126};
  public static final byte[] GRPSPLIT3 = new byte[]{63, -20, 36, -46, -97, -91, 15, 126, -113, 27, 2};
  public static final byte[] GRPSPLIT4 = new byte[]{-1, -1, -1, -1, -33, -1, -1, -1, -1, -65, 15};
  public static final byte[] GRPSPLIT5 = new byte[]{-55, -105, -5, -59, 123, 28};
}
