/*
 * Decision tree in score0 returning 0, 0.8333333 or 1; membership of d[49] in GRPSPLIT0 returns 1,
 * and the other byte arrays back tests on d[32], d[35] and d[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_15 {
  static final double score0(double[] d) {
    // A d[8] of exactly 8 gives 1 on the d[30] branch; for example d[73]=0, d[29]=1, d[37]=900,
    // d[30]=0 and d[8]=8 return 1.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49])) ? (d[73] < 0.5f) ? (d[29] < 0.9960938692092896f) ? 0.0f :
        (d[37] < 859.5f) ? (d[41] < 17.5f) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[32])) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[35])) ? 0.0f :
        (d[25] < 0.05000000447034836f) ? 0.0f : (d[9] < 25.5f) ? 1.0f : 0.0f : 1.0f : 0.0f : (d[30] < 6.741271499777213e-05f) ? (d[8] != 8.0f) ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[47])) ? 0.0f :
        (d[72] < 0.5f) ? 0.8333333f : 1.0f : 1.0f : 1.0f : (d[10] < 1.5f) ? 0.0f : 1.0f : 1.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 2, 0, 0, 1 };
  public static final byte[] GRPSPLIT1 = new byte[] { 0, 0, 16, 0 };
  public static final byte[] GRPSPLIT2 = new byte[] { 1, 0, 0, 0 };
  public static final byte[] GRPSPLIT3 = new byte[] { 0, 0, 0, 1 };
}
