/*
 * Returns a single tree's leaf value for the feature row. A code from data[47] that is in
 * GRPSPLIT0 gives 0.23804027 directly; otherwise the walk descends through thresholds on data[42],
 * data[25], data[2] and data[28].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_17 {
  static final double score0(double[] data) {
    double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? ( data[42] < 99.91606140136719 ? ( data[25] < 0.9921876192092896 ? ( data[2] < 111.5 ? ( data[28] < 0.3437500298023224 ? -0.09849934f : 0.03373059f ) : ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09900997f : -0.09856649f ) ) : 0.051238824f ) : 0.0509677f ) : 0.23804027f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{54, 72, 4, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{127, -1, -11, 126, -2, 31};
}
