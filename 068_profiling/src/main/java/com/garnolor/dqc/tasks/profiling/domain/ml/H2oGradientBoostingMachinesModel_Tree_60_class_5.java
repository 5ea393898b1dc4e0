/*
 * Scores one row with a fixed tree. Its root tests data[49] against GRPSPLIT0, and its lower
 * levels mix thresholds on data[2], data[5], data[8], data[9] and data[37] with bit-set lookups on
 * data[47] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_5 {
  static final double score0(double[] data) {
    // A positive leaf comes only from a data[49] code in GRPSPLIT0, or from a data[47] code in
    // GRPSPLIT1 together with data[5] not below 15.2265 and data[9] in [18.0, 22.5).
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49])) ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? ((data[2]<390.5) ? ((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) ? -0.09565536F : -0.09565431F) : -0.095660225F) : ((data[5]<15.226545333862305) ? ((data[8]<9.5) ? ((data[9]<6.5) ? -0.09565251F : -0.09565488F) : -0.09570574F) : ((data[9]<22.5) ? ((data[9]<18.0) ? -0.095652655F : 0.095664434F) : ((data[37]<4842.5) ? -0.0956532F : -0.09566501F)))) : 0.091248214F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,-119,-48};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,115,-2,-2,-1,31};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-9,-1,-1,-2,-1,-1,3};
}
