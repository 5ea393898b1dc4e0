/*
 * Walks one decision tree rooted at data[7] < 3.4859 and returns the leaf value. It tests data[48]
 * against one bitset and data[31] against another at offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_0 {
  static final double score0(double[] data) {
    // Example: data[7]=4 returns 0.0339912, and a data[48] code in GRPSPLIT0 returns 0.09566962.
    // With neither, data[50]=1 and data[2]=500 return 0.087917164.
    double pred = (data[7] < 3.485917091369629 ?
                  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ?
                    (data[50] < 0.5f ?
                      (data[10] < 1.5f ?
                        (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ?
                           -0.095657304f :
                           -0.09565243f :
                        (data[1] < 625.5f ? -0.09568617f :
                      -0.09566023f)) :
                      (data[2] < 780.5f ? 0.087917164f :
                      (data[8] < 13.5f ? -0.09565233f :
                      -0.09565371f))) :
                      0.09566962f :
                      0.0339912f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{96,0,35,0};
  public static final byte[] GRPSPLIT1 = new byte[]{-3,-25,-17,-9,-2,-1,-1,-1,-1,-1,3};
}
