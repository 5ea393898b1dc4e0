/*
 * Scores one feature row with a fixed decision tree; its paths read indexes up to data[79].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_18 {
  static final double score0(double[] data) {
    // A data[48] category in GRPSPLIT0 gives 0.96153843f, and data[79] of 0.5 or more gives 1.0.
    // Otherwise data[41] below 37 decides by data[39] and then the data[47] category or data[2].
    // Larger data[41] needs data[29] below 0.4297 and data[7] below 0.501 for 1.0, e.g.
    // data[41]=40, data[29]=0.2, data[7]=0.3.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])) ?
            (data[79] <  0.5000000f          ?
                    (data[41] <  37.000000f           ?
                            (data[39] <  101.50000f           ?    (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[47])) ?    0.0f :    1.0f) : (data[2] <  446.50000f ? 0.0f : 1.0f)) :
                            (data[29] <  0.4296875596046448f          ?    (data[7] <  0.5009701251983643f ? 1.0f : 0.0f) :
                                    0.0f)) :
                    1.0f) :    0.96153843f) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 12, 8, 0, 0 };
  public static final byte[] GRPSPLIT1 = { 0, 16, 0, 0 };
}
