/*
 * Returns 0 or 1. Unless d[44] is in GRPSPLIT0 and d[71] is below 0.5, the result is 0 at once.
 * Past that point, d[9] < 33.5 chooses between two subtrees, each with its own bit-set test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_10 {
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  /**
   * GRPSPLIT1 is tested only against d[47] and GRPSPLIT2 only against d[49], both with offset 0.
   */
  public static final byte[] GRPSPLIT1 = {0,0,16,0};
  public static final byte[] GRPSPLIT2 = {1,0,0,0};
  static final double score0(double[] d) {
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[44])?             (d[71] < 0.5 ? (d[9] < 33.5 ? (d[8] <  9.5   ?    0.0f : (d[29] < 0.1875000149011612 ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47])?    (d[1] <  633.0 ?    1.0f :    0.0f) :    0.0f)             :    0.0f)) :             (d[37] < 235.5 ? (d[26] < 0.1640625149011612 ?    0.0f :             (GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[49])?             (d[27] < 0.9250000715255737 ?    0.0f :    1.0f)    :    0.0f))             :             (d[4] < 298.5 ? (d[7] < 1.5429601669311523 ?    1.0f :    0.0f)    :    0.0f)))    :    0.0f)    :    0.0f);
    return pred;
  }
}
