/*
 * Scores a numeric feature row through a fixed decision tree whose one positive leaf, 0.09565643,
 * needs data[3] below 173.5 and the truncated data[47] found in GRPSPLIT0. Every other path ends
 * near -0.0957.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_11 {
  static final double score0(double[] data) {
    // A NaN in data[3] fails the < test and takes the right subtree, which reads only data[30],
    // data[29] and data[23]. data[47] is truncated toward zero before the lookup, so 4.9 is tested
    // as 4.
    double pred =      (data[3] < 173.5
       ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
          ? (data[10] != 2.0
             ? (data[5] < 15.226545333862305
                ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
                   ? -0.09565307f
                   : -0.095652506f)
                : (data[1] < 1329.5
                   ? -0.09565222f
                   : -0.09565262f))
             : (data[37] < 937.5
                ? -0.09565307f
                : -0.095655285f))
          : 0.09565643f)
       : (data[30] < 0.9980469942092896
          ? (data[29] < 0.0859375149011612
             ? (data[23] < 0.01562500186264515
                ? -0.09565219f
                : -0.095652185f)
             : -0.09565236f)
          : -0.09566898f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      0,0,16,0,
  };
  /**
   * Consulted for data[31] at offset 1 only on the path where data[10] is not 2.0 and data[5] is
   * below 15.2265. Both leaves it chooses between are negative.
   */
  public static final byte[] GRPSPLIT1 = {
      -1,-9,-9,127,-1,-1,-1,-1,-1,-1,1,
  };
}
