/*
 * Scores one feature row with a fixed decision tree and returns 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_19 {
  static final double score0(double[] data) {
    // A data[48] category in GRPSPLIT0 gives 1.0. Other rows reach 1.0 only with data[27] below
    // 0.8525, data[6] at least 9.5, data[48] in GRPSPLIT1, data[0] below 270991 and data[31] in
    // GRPSPLIT2. So data[48] must pass GRPSPLIT1 after failing GRPSPLIT0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])) ?
            (data[27] <  0.8525391817092896f           ?
                    (data[6] <  9.5000000f           ?    0.0f :
                            (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[48])) ?
                                    0.0f :
                                    (data[0] <  270991.0f          ?    (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[31])) ?    0.0f :    1.0f) :    0.0f))) :    0.0f) :    1.0f) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 0, 0, 0, -128 };
  public static final byte[] GRPSPLIT1 = { 0, 32, 0, 0 };
  public static final byte[] GRPSPLIT2 = { 1, 0, 0, 0 };
}
