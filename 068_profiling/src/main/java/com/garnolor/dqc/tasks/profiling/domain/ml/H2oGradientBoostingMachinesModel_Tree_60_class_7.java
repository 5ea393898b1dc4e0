/*
 * Evaluates one fixed tree on a feature row, starting with a bit-set test of data[48], and returns
 * the leaf constant.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_7 {
  static final double score0(double[] data) {
    // A data[48] code in GRPSPLIT0 returns 0.094488725. The only other positive leaf is 0.0946037,
    // reached when data[23] is 0.9355 or more and data[8] is below 5.5.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? ((data[23]<0.9355469942092896) ? ((data[10]!=2.0) ? ((data[2]<2790.5) ? ((data[71]<0.5) ? -0.09565466F : -0.09565607F) : -0.09565935F) : ((data[37]<915.5) ? -0.09565478F : -0.09566077F)) : ((data[8]<5.5) ? 0.0946037F : ((data[25]<0.0390625037252903) ? ((data[37]<409.5) ? -0.09565566F : -0.09565268F) : -0.09567089F))) : 0.094488725F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,-56,-114};
}
