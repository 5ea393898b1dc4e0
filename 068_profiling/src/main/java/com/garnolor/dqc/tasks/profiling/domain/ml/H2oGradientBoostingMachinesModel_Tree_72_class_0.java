/*
 * Scores a numeric feature row through a fixed decision tree that splits first on data[7] at
 * 3.4859, then on a GRPSPLIT0 check of data[47]. A second test on data[7] at 3.1859 carves out a
 * narrow band.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_0 {
  static final double score0(double[] data) {
    // Example: data[7]=3.3 with data[47] outside the set falls in that band and returns
    // 0.050174534. data[7]=4 returns 0.02894725.
    double pred =      (data[7] < 3.485917091369629
       ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
          ? (data[7] < 3.1859025955200195
             ? (data[10] < 1.5
                ? (data[22] < 0.002719541545957327
                   ? -0.095653f
                   : -0.095655836f)
                : (data[2] < 780.5
                   ? -0.09565418f
                   : -0.095653765f))
             : 0.050174534f)
          : 0.095656544f)
       : 0.02894725f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      0,33,0,56,
  };
}
