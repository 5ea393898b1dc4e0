/*
 * Scores a feature row through one hard-coded tree split at the root by data[37] at 966.5. The
 * left side tests data[48] against GRPSPLIT0, then either data[48] against GRPSPLIT2 or data[49]
 * against GRPSPLIT1. The right side uses only numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_14 {
  static final double score0(double[] data) {
    // One leaf is exactly 0.0, reached when data[48] is in GRPSPLIT0 but not in GRPSPLIT2. E.g.
    // data[37] = 1000 and data[1] = 500 give 0.034580052.
    double pred = (data[37] < 966.5 ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? -0.09608269F : (data[39] < 72.5 ? -0.024942484F : 0.026272839F)) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? 0.0F : (data[9] < 15.5 ? 0.08130511F : -0.09572152F))) : -0.097960256F) : (data[1] < 997.5 ? 0.034580052F : (data[27] < 0.011718750931322575 ? -0.070172824F : (data[2] < 2893.0 ? (data[25] < 0.01562500186264515 ? -0.0956537F : -0.09565252F) : (data[23] < 0.6015625596046448 ? -0.09568738F : -0.09566709F)))));
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { 48, -61, -43, -85 };
  
  public static final byte[] GRPSPLIT1 = new byte[] { -1, -1, 111, -1, 15 };
  
  public static final byte[] GRPSPLIT2 = new byte[] { -1, -33, -43, -65 };
}
