/*
 * Scores one tree whose first test looks up data[31] in GRPSPLIT0 with offset 23, returning
 * 0.29585972 for members. Other rows split on data[6] and data[22], then on bit sets for data[31],
 * data[49] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_4 {
  static final double score0(double[] data) {
    // Example: a data[31] code in neither GRPSPLIT0 nor GRPSPLIT1, with data[6] = 2, returns
    // -0.1018378.
    double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? ( data[6] < 3.0 ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? -0.1018378f : 0.21373077f ) : ( data[22] < 0.002843156922608614 ? ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48]) ? -0.09858809f : 0.004350783f ) : 0.1064209f ) : 0.15517677f ) ) : 0.29585972f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 13};
  public static final byte[] GRPSPLIT1 = new byte[]{-75, -36, -65, -5, -81, -9, -1, 126, -17, -1, 6};
  public static final byte[] GRPSPLIT2 = new byte[]{0, 0, -112, 0};
  public static final byte[] GRPSPLIT3 = new byte[]{0, 0, 4, 0};
}
