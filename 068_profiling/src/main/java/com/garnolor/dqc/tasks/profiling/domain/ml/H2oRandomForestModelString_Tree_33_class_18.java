/*
 * Decision tree scoring one row, split first on data[82] < 0.5 and then on data[6] < 7. The side
 * with data[6] >= 7 is settled by set tests on data[33] and data[47], with a data[28] threshold
 * between them.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_33_class_18 {
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  public static final byte[] GRPSPLIT1 = {0,16,0,0};
  static final double score0(double[] data) {
    // Example: data[82]=1 and data[37]=100 give 1.0 without reading any other column.
    double pred =      (data[82] < 0.5F ?
                (data[6] < 7.0F ?
                  (data[10] < 0.5F ? 1.0F :
                    (data[30] < 0.4531250596046448 ? 0.0F :
                      (data[7] < 1.0436878204345703 ?
                        (data[37] < 2810.0F ? 0.0F : 1.0F) : 1.0F))) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[33])? 0.0F : (data[28] < 0.007812500931322575 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])? 0.0F : 1.0F) : 0.0F))) : (data[37] < 69.5F ? (data[29] < 0.5000000596046448 ? 1.0F : 0.0F) : 1.0F));
    return pred;
  }
}
