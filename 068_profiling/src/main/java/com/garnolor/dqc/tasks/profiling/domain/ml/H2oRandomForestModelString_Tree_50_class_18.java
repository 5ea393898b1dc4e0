/*
 * Returns 0 or 1 for a d of at least 88 entries, and is 0 unless d[44] is in GRPSPLIT0. Within
 * that, d[83] >= 0.5 reduces the result to a GRPSPLIT4 test on d[47]; below it, d[49] in GRPSPLIT1
 * returns 1, and d[16] < 0.03125 picks between two threshold chains.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_18 {
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  /**
   * GRPSPLIT1 is the only set here looked up with bit offset 2; the others use 0. GRPSPLIT0,
   * GRPSPLIT2 and GRPSPLIT3 hold the same bytes but are tested against d[44], d[49] and d[34].
   */
  public static final byte[] GRPSPLIT1 = {17,2,0,72};
  public static final byte[] GRPSPLIT2 = {1,0,0,0};
  public static final byte[] GRPSPLIT3 = {1,0,0,0};
  public static final byte[] GRPSPLIT4 = {0,0,2,0};
  static final double score0(double[] d) {
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[44])?             (d[83] < 0.5 ? (GenModel.bitSetContains(GRPSPLIT1, 2, (int) d[49])?    1.0f :             (d[16] < 0.0312500037252903 ? (d[81] < 0.5 ? (d[37] < 313.5 ?    0.0f : (d[39] < 97.5 ? (d[87] < 0.5 ?    0.0f :    1.0f) :             (d[7] < 0.534368097782135 ?    1.0f :    0.0f)))    :    1.0f)    :             (d[11] < 15.5 ? (GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[49])?             (d[7] < 2.5382485389709473 ? (d[77] < 0.5 ? (GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[34])?             (d[23] < 0.5000000596046448 ?    1.0f :    0.0f)    :    0.0f) :    0.0f)    :    0.0f)    :    0.0f)    :    0.0f)))    :             (GenModel.bitSetContains(GRPSPLIT4, 0, (int) d[47])?    1.0f :    0.0f))    :    0.0f);
    return pred;
  }
}
