/*
 * Walks one fixed decision tree over a feature row and returns 0.0, 1.0, or the float leaf
 * 0.42857143F widened to double. A data[51] value not below 0.5 gives 1.0 at once. Below it,
 * data[50] chooses between a branch gated by a data[32] set test and one gated by a data[49] set
 * test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_89_class_0 {
  static final double score0(double[] data) {
    // The 0.42857143F leaf needs data[16] in [0.078125007..., 0.110259383...), for example
    // data[16]=0.1 after data[50]=0, data[32] in GRPSPLIT0 and data[58]=0. In the data[49] branch,
    // data[1] below 554.5 defers to data[9] and data[26]. Otherwise data[4] < 76240.5 gives 0.0
    // and larger values give 1.0.
    double pred = (               data[51] < 0.5
      ?               data[50] < 0.5
        ?               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])
          ? 0.0F
          :               data[58] < 0.5
            ?               data[16] < 0.078125007450580596923828125
              ? 0.0F
              :               data[16] < 0.110259383916854858398437500
                ? 0.42857143F
                : 0.0F
            : 0.0F
        :               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])
          ?               data[1] < 554.5F
            ?               data[9] < 77.0F
              ?               data[26] < 0.28125002980232238769531250
                ? 1.0F
                : 0.0F
              : 1.0F
            :               data[4] < 76240.5F
              ? 0.0F
              : 1.0F
          : 1.0F
      : 1.0F
      );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  /**
   * Set for the data[49] split: a level outside it continues to the data[1] test, and a member
   * returns 1.0.
   */
  public static final byte[] GRPSPLIT1 = new byte[]{-112, 0, 0, 0};
}
