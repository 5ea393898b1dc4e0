/*
 * Scores a row by a fixed tree whose root checks the code in data[48] against GRPSPLIT0 and whose
 * other splits compare values with thresholds; codes in the set return 0.09364151.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_7 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? ((data[23] < 0.9853516817092896) ? ((data[10] != 2.0) ? ((data[71] < 0.5) ? ((data[1] < 1329.5) ? -0.0956526f : -0.0956534f) : ((data[41] < 34.5) ? -0.095653325f : -0.09565233f)) : ((data[37] < 915.5) ? -0.09565304f : -0.095654555f)) : ((data[8] < 5.5) ? 0.09104872f : ((data[25] < 0.0390625037252903) ? ((data[0] < 574.0) ? -0.09565295f : -0.09565223f) : -0.09565486f))) : 0.09364151f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{8,0,-56,6};
}
