/*
 * Maps one feature row to a leaf value through one fixed tree whose root splits on whether the
 * code in data[47] lies in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_0 {
  static final double score0(double[] data) {
    // Codes found in GRPSPLIT0 go straight to 0.112697. A NaN in data[50] or data[5] fails each <
    // test and takes the right branch.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
        (data[50] < 0.5) ?
          (data[5] < 40.12300109863281) ?
            (data[5] < 37.52499008178711) ?
              (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
                -0.10078125f :
                -0.096765384f :
              0.056771837f :
            -0.12379183f :
          (data[37] < 625.5) ?
            0.15183108f :
            (data[30] < 0.8227604627609253) ?
              -0.09673875f :
              -0.09613458f :
        0.112697f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 33, 0, 58};
  public static final byte[] GRPSPLIT1 = {55, 127, -73, -1, 62, 31};
}
