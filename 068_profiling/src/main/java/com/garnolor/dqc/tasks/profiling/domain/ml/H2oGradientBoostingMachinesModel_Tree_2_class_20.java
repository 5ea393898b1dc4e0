/*
 * Scores a single tree. A category code from data[31] is first checked against GRPSPLIT0: members
 * go to a GRPSPLIT5 test on data[35], while non-members descend through data[22], data[47],
 * data[48], data[6] and data[5] to a leaf returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_20 {
  static final double score0(double[] data) {
    // A NaN in data[6] satisfies != 13.0 and so gets -0.09933152f. The GRPSPLIT2 member branch
    // ends at -0.0988299f with no further test.
    double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[31]) ? ( data[22] < 0.001205251319333911 ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? ( !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[48]) ? ( data[6] != 13.0 ? -0.09933152f : -0.09892524f ) : ( -0.0988299f ) ) : ( !GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ? ( data[5] < 43.67963790893555 ? -0.098577f : -0.09817165f ) : ( !GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[48]) ? -0.09828531f : -0.09812267f ) ) ) : 0.0026437677f ) : ( !GenModel.bitSetContains(GRPSPLIT5, 13, (int) data[35]) ? 0.23944663f : 0.26070914f ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{79, -95, -3, 101, -15, -65, 123, 16, 2};
  public static final byte[] GRPSPLIT1 = new byte[]{63, -1, -73, 126, -2, 7};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -33, -9, -1};
  public static final byte[] GRPSPLIT3 = new byte[]{-1, -76, -26, -1, -1, 3};
  public static final byte[] GRPSPLIT4 = new byte[]{61, 111, -20, -9};
  public static final byte[] GRPSPLIT5 = new byte[]{21, -112, 77, 0, -92, -83, -126};
}
