/*
 * Evaluates one regression tree: a data[63] of 0.5 or more returns 0.23716682. Below that,
 * data[30] separates a subtree of category bit-set tests on data[49], data[31], data[47] and
 * data[35] from one that splits on data[9] and data[1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_5 {
  static final double score0(double[] data) {
    // data[9] is tested twice on one path. When data[1] is at least 545.5, a data[9] below 10.5
    // gives -0.09883431, and 10.5 up to below 17.5 gives -0.09839642.
    double pred = ( data[63] < 0.5 ? ( data[30] < 0.9980469942092896 ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -0.09985018f : ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09900984f : -0.0985655f ) : ( !GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[35]) ? -0.098291f : -0.09801147f ) ) ) : ( data[9] < 17.5 ? ( data[1] < 545.5 ? -0.09946698f : ( data[9] < 10.5 ? -0.09883431f : -0.09839642f ) ) : 0.27527592f ) ) : 0.23716682f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-71, -1, -35, -33, 14};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -17, -65, -42, -2, -2, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -65, -2, -2, 31};
  public static final byte[] GRPSPLIT3 = new byte[]{-91, -11, 37, -39, 38, 69, -37, -82, -69};
}
