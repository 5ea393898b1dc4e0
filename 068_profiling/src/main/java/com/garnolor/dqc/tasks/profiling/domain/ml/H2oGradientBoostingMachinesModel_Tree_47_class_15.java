/*
 * Walks a fixed decision tree over one feature row and returns the reached leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_15 {
  static final double score0(double[] data) {
    // data[37] < 966.5 with data[10] exactly 2 returns 0.05304627; data[37] = 1000, data[1] =
    // 1500, data[27] = 0.5, data[8] = 10 and data[0] = 4000 fail every test and give -0.09567374.
    double pred = (      data[37] <  966.5
      ? (      data[10] != 2.0
        ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])
          ? (      data[22] <  0.0006180775817483664
            ? (      data[12] <  3.5
              ? -0.095731385f
              : 0.04767952f)
            : -0.095752805f)
          : 0.07855973f)
        : 0.05304627f)
      : (      data[1] <  997.5
        ? -0.033315215f
        : (      data[27] <  0.011718750931322575
          ? 0.06089607f
          : (      data[8] <  8.5
            ? -0.09571867f
            : (      data[0] <  3015.0
              ? -0.095655255f
              : -0.09567374f)))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {2,0,16,0,};
}
