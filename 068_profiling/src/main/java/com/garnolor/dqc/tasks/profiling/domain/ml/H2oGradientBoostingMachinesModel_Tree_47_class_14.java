/*
 * Maps one feature row to a leaf of a fixed decision tree, with bit tables on data[48], data[49]
 * and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_14 {
  static final double score0(double[] data) {
    // Below 966.5 on data[37], data[10] exactly 2 returns -0.09907811 with no bit-table test.
    // Example for the other side: data[37] = 1000, data[1] = 1500 and data[27] = 0.005 give
    // -0.06668165, while data[1] = 500 gives 0.040584125.
    double pred = (      data[37] <  966.5
      ? (      data[10] != 2.0
        ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])
          ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])
            ? -0.0966088f
            : (      data[39] <  72.5
              ? -0.026353475f
              : 0.027825475f))
          : (      data[7] <  1.0228140354156494
            ? 0.09365077f
            : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])
              ? -0.09576764f
              : -0.09572716f)))
        : -0.09907811f)
      : (      data[1] <  997.5
        ? 0.040584125f
        : (      data[27] <  0.011718750931322575
          ? -0.06668165f
          : (      data[0] <  3015.0
            ? (      data[25] <  0.01562500186264515
              ? -0.0956557f
              : -0.09565298f)
            : (      data[23] <  0.6015625596046448
              ? -0.09570903f
              : -0.095678024f)))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {48,-61,-43,11,};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-1,-17,-1,15,};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-1,-89,95,};
}
