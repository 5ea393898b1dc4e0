/*
 * Decision tree scoring one row, several of whose tests use exact inequality instead of a <
 * threshold. Rows with data[39] exactly 10 are decided only by data[37] and data[29], and all
 * others go through the large left subtree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_33_class_15 {
  public static final byte[] GRPSPLIT0 = {64,0,0,0};
  static final double score0(double[] data) {
    // Because != is true for NaN, a NaN in data[39], data[10] or data[12] follows the not-equal
    // branch, while NaN fails each < test; example: data[39]=10, data[37]=600, data[29]=0.7 gives
    // 1.0.
    double pred =      (data[39] !=  10.0F ?
                (data[18] < 0.003457031212747097 ?
                  (data[10] != 2.0F ?
                    (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45])? (data[7] < 1.8786380290985107 ? 0.0F :
                        (data[12] != 4.0F ? 0.0F :
                          (data[25] < 0.05000000447034836 ? 0.0F :
                            (data[30] < 0.20000001788139343 ? 1.0F : 0.0F)))) : 1.0F) : (data[30] < 0.2421875298023224 ?
                      (data[73] < 0.5F ?
                        (data[2] < 231.5F ? 0.5F :
                          (data[2] < 962.5F ? 1.0F : 0.8333333F)) : 1.0F) : 0.0F)) : (data[5] < 18.78318214416504 ?
                    (data[11] < 2.5F ? 0.0F : 1.0F) : 0.0F)) : (data[37] < 576.5F ? 0.0F :
                  (data[29] < 0.5996094346046448 ? 0.0F : 1.0F)));
    return pred;
  }
}
