/*
 * Returns 0 or 1, and always 0 unless d[44] is in GRPSPLIT0. From there, d[71] < 0.5 selects a
 * chain over d[41], d[37], d[42], d[7] and d[74]; otherwise d[5] < 9.89 is required, and then
 * d[47] in GRPSPLIT1 or d[9] exactly 10 gives 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_21 {
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  public static final byte[] GRPSPLIT1 = {8,0,0,0};
  static final double score0(double[] d) {
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[44])?             (d[71] < 0.5 ? (d[41] < 33.0 ?    0.0f
 : (d[37] < 79.5 ? (d[42] < 93.57182312011719 ? (d[7] < 1.2524253129959106 ? (d[74] < 0.5 ? (d[41] < 34.5 ?    0.0f :    1.0f)    :    1.0f) :    0.0f) :    0.0f)    :    0.0f))    :             (d[5] < 9.89159107208252 ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47])?    1.0f
 : (d[9] != 10.0 ? (d[39] < 241.5 ? (d[4] < 467.0 ? (d[5] < 5.5865797996521 ?    1.0f
 : (d[2] < 162.5 ?    0.0f : (d[5] < 5.949783802032471 ?    0.0f :    1.0f)))    :    0.0f)    :             (d[9] < 14.5 ?    0.0f :    1.0f)) :    1.0f)) :    0.0f))    :    0.0f);
    return pred;
  }
}
