/*
 * Maps a feature row of at least 72 entries to one of eight float leaves, testing (int) data[44]
 * against two sets at offset 0 before thresholds on other entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_83_class_8 {
  static final double score0(double[] data) {
    // GRPSPLIT1 is read only when data[44] missed GRPSPLIT0 and data[10] != 2.0; a hit there
    // returns 0.09565241.
    double pred = ( (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])) ? ( (data[10] != (double) 2.0) ? ( (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44])) ? ( (data[71] < (double) 0.5) ? ( (data[5] < (double) 15.226545333862305) ? -0.095652334f : -0.09565221f): ( (data[41] < (double) 17.5) ? -0.09565282f : -0.09565223f)): 0.09565241f): ( (data[37] < (double) 937.5) ? -0.09565244f : -0.09565276f)): 0.095653005f );
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0,-58,4,0};
  public static final byte[] GRPSPLIT1 = new byte[] {0,8,3,0};
}
