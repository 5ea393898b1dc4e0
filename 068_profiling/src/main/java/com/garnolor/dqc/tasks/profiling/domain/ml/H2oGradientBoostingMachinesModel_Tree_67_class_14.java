/*
 * Returns one boosted tree's output for a feature row, split first on data[37] at 966.5. The lower
 * side mixes bitset tests on data[47], data[48] and data[49]. The upper side tests data[1] twice.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_14 {
  static final double score0(double[] data) {
    // Example: data[37] = 1000 with data[1] = 500 gives 0.027653078. With data[1] = 3000 and
    // data[27] = 0.5, the path passes both data[1] splits and ends in the GRPSPLIT3 test on
    // data[47].
    double pred = (data[37] < (double)966.5f ? (data[10] != 2.0f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? -0.09579497f : (data[39] < (double)72.5f ? -0.028963305f : 0.026276376f)) : (data[12] < 1.5f ? 0.09381336f : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09568256f : -0.095660865f))) : -0.09631748f) : (data[1] < (double)997.5f ? 0.027653078f : (data[27] < (double)0.011718750931322575f ? -0.07141238f : (data[1] < (double)2966.0f ? (data[8] < (double)14.5f ? -0.0956524f : -0.09565225f) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.09565723f : -0.09565787f)))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 48,-61,-43,59 };
  public static final byte[] GRPSPLIT1 = new byte[] { -1,-1,111,-1,15 };
  public static final byte[] GRPSPLIT2 = new byte[] { -1,-1,-89,-34,63 };
  public static final byte[] GRPSPLIT3 = new byte[] { -2,-9,-1,23 };
}
