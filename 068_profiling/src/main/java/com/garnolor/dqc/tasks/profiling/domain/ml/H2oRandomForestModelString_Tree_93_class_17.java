/*
 * Scores one feature row with a fixed decision tree that checks data[48] against two different
 * category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_17 {
  static final double score0(double[] data) {
    // A data[48] category in GRPSPLIT0 is settled by data[6] alone: below 12 gives 0.0, otherwise
    // 1.0. Other rows need data[27] at least 0.998, and a data[47] category in GRPSPLIT1 then
    // gives 1.0. The rest need data[37] below 157.5, data[11] below 15.5 and data[48] in
    // GRPSPLIT2; there, data[11] of exactly 9 gives 1.0 and any other value gives 0.071428575f.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])) ?
            (data[27] <  0.9980469942092896f           ?    0.0f :
                    (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[47])) ?
                            (data[37] <  157.50000f          ?
                                    (data[11] <  15.500000f        ?
                                            (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[48])) ?    0.0f :
                                                    (data[11] !=  9.0000000f        ?    0.071428575f :    1.0f)) :    0.0f) :
                            0.0f) :    1.0f)) :
            (data[6] <  12.000000f           ?    0.0f :    1.0f)) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 4, 1, 0, 0 };
  public static final byte[] GRPSPLIT1 = { 2, 72, 4, 0 };
  public static final byte[] GRPSPLIT2 = { 1, 0, 0, 0 };
}
