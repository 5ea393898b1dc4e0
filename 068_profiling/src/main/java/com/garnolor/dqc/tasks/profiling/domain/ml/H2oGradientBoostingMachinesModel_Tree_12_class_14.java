/*
 * Returns the leaf of one small fixed tree for a feature row. It decides first on data[76] against
 * 0.5, then on a GRPSPLIT0 test of data[47], and on data[10], data[39], data[41] and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_14 {
  static final double score0(double[] data) {
    double pred = (data[76] < 0.5) ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
          (data[10] != 2.0) ?
            (data[39] < 25.5) ?
              (data[39] < 3.5) ?
                -0.098202765f :
                -0.10416677f :
              (data[41] < 34.5) ?
                0.080488265f :
                -0.062023565f :
            (data[37] < 937.5) ?
              -0.10385102f :
              0.15108955f :
          0.1061129f :
        0.11340216f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 0, 32, 0};
}
