/*
 * Scores d to 0 or 1. A d[44] value found in GRPSPLIT0 returns 1 at once; otherwise thresholds on
 * d[22] and later entries up to d[51] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_0 {
  public static final byte[] GRPSPLIT0 = {4,0,0,0};
  static final double score0(double[] d) {
    // NaN fails every < test and takes the else branch, so a NaN d[22] goes straight to d[12] <
    // 13.5. Example: d[22]=0.5 and d[12]=20 give 1.
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[44])?    1.0f : (d[22] < 0.009827434085309505 ? (d[12] < 3.5 ?    0.0f : (d[16] < 0.0546875074505806 ? (d[28] < 0.1406250298023224 ? (d[7] < 1.4194153547286987 ? (d[51] < 0.5 ?    0.0f
 :    1.0f) :    0.0f) : (d[28] < 0.9060059785842896 ?    1.0f : (d[5] < 46.52494812011719 ? (d[7] < 4.27494478225708 ?    0.0f
 :    1.0f) :    0.0f))) : (d[2] < 446.5 ?    0.0f :    1.0f))) : (d[12] < 13.5 ?    0.0f :    1.0f)));
    return pred;
  }
}
