/*
 * Runs one input row through a single fixed decision tree and returns, widened to double, the
 * float leaf constant it reaches. The two byte arrays are bit sets used by the tests on data[35]
 * and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_20 {
  static final double score0(double[] data) {
    // A NaN in data[6] passes the != 10.0 test. If the row gets that far, a NaN in data[59] fails
    // < 0.5 and yields -0.04308861.
    double pred = data[6]!=10.0 ? ((!GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35])) ? (data[59]<0.5 ? ((data[10]!=2.0) ? ((!GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[31])) ? -0.095655225F : 0.09175031F) : (data[2]<892.5 ? -0.09565494F : -0.09566356F)) : -0.04308861F) : 0.095677935F) : 0.07186258F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {41,-112,52,8,-120,112,-122};
  public static final byte[] GRPSPLIT1 = new byte[] {-125,-4,116,-38,-33,-2,-1,-1,-33,33};
}
