/*
 * Walks a hard-coded tree over a feature row and returns its leaf value. GRPSPLIT0 is the only
 * category set, checked against data[31] with offset 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_20 {
  static final double score0(double[] data) {
    // For data[59] = 1 the result depends only on data[7]: 1.0 gives 0.022419069 and 2.0 gives
    // 0.09693208.
    double pred = (data[59] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? (data[10] != 2.0 ? (data[43] < 99.88839721679688 ? (data[22] < 0.0011458334047347307 ? -0.09566073F : -0.09566607F) : -0.095665F) : (data[2] < 892.5 ? -0.09565788F : -0.09567907F)) : 0.093994334F) : (data[7] < 1.2106778621673584 ? 0.022419069F : 0.09693208F));
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { -125, -4, 28, -38, 95, -34, -1, -1, -105, 33 };
}
