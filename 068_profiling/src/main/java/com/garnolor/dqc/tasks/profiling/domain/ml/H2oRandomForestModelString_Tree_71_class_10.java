/*
 * Scores one row with a decision tree split first on data[9] at 37.5. The low side uses data[8],
 * data[16] and set lookups on data[47]; the high side uses data[22], data[26], data[6] and
 * data[2].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_71_class_10 {
  static final double score0(double[] data) {
    double pred = (data[9] < 37.5 ?
                  (data[8] < 9.0 ?
                  0.0F :
                  (data[16] < 0.01171875186264515 ?
                  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F : 0.041666668F) :
                  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0F : 1.0F))) :
                  (data[22] < 0.0012361551634967327 ?
                  (data[26] < 0.1835937798023224 ?
                  0.0F :
                  (data[6] < 41.5 ? (data[2] < 558.0 ? 0.95238096F : 0.0F) : 0.0F)) :
                  0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0,0,16,0};
  public static final byte[] GRPSPLIT1 = new byte[]{0,0,16,0};
}
