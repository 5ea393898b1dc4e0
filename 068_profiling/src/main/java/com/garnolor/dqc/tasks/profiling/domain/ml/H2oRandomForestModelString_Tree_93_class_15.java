/*
 * Scores one feature row with a fixed decision tree that checks category sets on data[48] and
 * data[47] along with numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_15 {
  static final double score0(double[] data) {
    // A data[48] category in GRPSPLIT0 returns 1.0. Other rows need data[27] below 0.00195,
    // data[6] at least 9.5 and data[7] at least 1.941. Then data[6] from 14.5 up is settled by the
    // data[47] check on GRPSPLIT2, while data[6] in [9.5, 14.5) needs data[9] at least 16.5.
    // Trace: data[6]=12, data[9]=20, data[37]=100, data[39]=20 and a data[48] category outside
    // GRPSPLIT1 gives 0.6666667f.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])) ?
            (data[27] <  0.0019531252328306437f          ?
                    (data[6] <  9.5000000f           ?    0.0f :
                            (data[7] <  1.9412592649459839f           ?    0.0f :
                                    (data[6] <  14.500000f           ?
                                            (data[9] <  16.500000f        ?    0.0f :
                                                    (data[37] <  2012.0000f          ?
                                                            (data[39] <  10.500000f         ?    1.0f :
                                                                    (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[48])) ?    0.6666667f :    1.0f)) :
                                                            (data[59] <  0.50000000f          ?    1.0f :    0.0f))) :
                                            (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[47])) ?    0.0f :    1.0f)))) : 0.0f) : 1.0f) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 0, -128, 0, 0 };
  /**
   * Checked against data[48] a second time, deeper in the tree, after the row has already failed
   * GRPSPLIT0.
   */
  public static final byte[] GRPSPLIT1 = { 0, 0, 4, 0 };
  public static final byte[] GRPSPLIT2 = { 0, 0, 0, 1 };
}
