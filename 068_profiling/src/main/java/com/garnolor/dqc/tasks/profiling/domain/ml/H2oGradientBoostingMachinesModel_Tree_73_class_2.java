/*
 * Scores a row with a fixed tree. A data[6] other than 9.0 leads to a data[25] split, and from
 * there either to set tests on data[49] and data[32] or to splits on data[39] and data[28].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_2 {
  static final double score0(double[] data) {
    // Take data[6] != 9, data[25] at or above its cut, data[39] = 8 and data[28] = 0.01: the
    // result is 0.086677015.
    double pred = (double) ((double)(data[6] !=
      9.0 ? (double)(data[25] <
      0.0019531252328306437 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT0, 0, (int) data[49])) ? (double)(!(GenModel.bitSetContains
(GRPSPLIT1, 1, (int) data[32])) ? -0.08632689F : -0.09565297F) : (double)(data[10] !=
      2.0 ? (double)(data[71] <
      0.5 ? -0.092125006F : -0.09565384F) : (double)(data[1] <
      938.5 ? -0.095653445F : -0.09565488F))) : (double)(data[39] <
      7.5 ? (double)(data[29] <
      0.3828125596046448 ? (double)(data[37] <
      158.5 ? -0.095652916F : -0.09565242F) : -0.095660344F) : (double)(data[28] <
      0.0195312537252903 ? 0.086677015F : -0.004911857F))) : 0.061600015F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -1, -17, 111, -2, 15 };
  public static final byte[] GRPSPLIT1 = new byte[] { -1, -1, -1, -5, -17, -17, -6, -1, -1, -2, 15 };
}
