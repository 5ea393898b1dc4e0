/*
 * Scores one row with a small decision tree split first on data[9] at 10.5. Below it, data[8] ≥ 9
 * alone gives 1.0. Above it, 1.0 needs data[34] in GRPSPLIT0, a very small data[29], data[55] ≥
 * 0.5 and data[25] < 0.7656.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_71_class_1 {
  static final double score0(double[] data) {
    double pred = (data[9] < 10.5 ?
                  (data[8] < 9.0 ?
                  0.0F :
                  1.0F) :
                  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34]) ?
                  0.0F :
                  (data[29] < 0.003906250465661287 ?
                  (data[55] < 0.5 ? 0.0F : (data[25] < 0.7656251192092896 ? 1.0F : 0.0F)) :
                  0.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
}
