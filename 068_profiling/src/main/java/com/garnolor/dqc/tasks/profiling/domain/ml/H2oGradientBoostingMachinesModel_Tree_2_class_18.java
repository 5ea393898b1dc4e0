/*
 * Scores one tree of the ensemble by testing category codes from data[49], data[47] and data[31]
 * against four bit-set tables and thresholds on data[39], returning the leaf value as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_18 {
  static final double score0(double[] data) {
    // data[39] is split twice: below 108 goes deeper, 108 up to below 150.5 gives 0.24994671, and
    // 150.5 or more gives -0.09829789.
    double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49]) ? ( data[39] < 108.0 ? ( !GenModel.bitSetContains(GRPSPLIT1, 9, (int) data[47]) ? ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.11102785f : ( !GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[31]) ? -0.0986252f : -0.098298326f ) ) : 0.036435094f ) : ( data[39] < 150.5 ? 0.24994671f : -0.09829789f ) ) : 0.25905302f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-111, 2, 0, 72};
  public static final byte[] GRPSPLIT1 = new byte[]{-103, 64, 32, -27, 4};
  public static final byte[] GRPSPLIT2 = new byte[]{63, -1, -75, -1, -2, 31};
  public static final byte[] GRPSPLIT3 = new byte[]{-1, -17, -1, -42, -10, -1, -2, -1, -1, -2, 2};
}
