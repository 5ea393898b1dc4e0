/*
 * Returns 0 or 1 for a d of at least 97 entries. A d[95] or d[96] of 0.5 or more, or NaN, gives 1.
 * When d[24] is small, d[5] >= 50.79 or d[49] in GRPSPLIT0 gives 1; otherwise a long chain
 * requires, among its other tests, d[37] between 271.5 and 318.5 and both d[34] and d[49] in their
 * sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_3 {
  /**
   * GRPSPLIT0 and GRPSPLIT2 are both tested against d[49], GRPSPLIT1 against d[34], all at offset
   * 0.
   */
  public static final byte[] GRPSPLIT0 = {0,1,0,16};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
  public static final byte[] GRPSPLIT2 = {1,0,0,0};
  static final double score0(double[] d) {
    double pred = (d[95] < 0.5 ? (d[96] < 0.5 ? (d[24] < 0.0859375074505806 ? (d[5] < 50.79290771484375 ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49])?    1.0f : (d[1] <  886.5   ? (d[29] < 0.05000000447034836 ? (d[37] < 318.5 ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[34])? (GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[49])?             (d[30] < 0.9250000715255737 ?    0.0f :             (d[37] < 271.5 ?    0.0f :             (d[40] <  2.0   ?    1.0f :    0.0f)))    :    0.0f)    :    0.0f)    :    0.0f)  :    0.0f)  :    0.0f))   :    1.0f)    :             (d[89] < 0.5 ? (d[23] < 0.7812501192092896 ?    1.0f :    0.0f)    :    0.0f))    :    1.0f)    :    1.0f);
    return pred;
  }
}
