/*
 * Scores one feature row against a fixed decision tree and returns the reached leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_11 {
  static final double score0(double[] data) {
    // Rows with data[3] of at least 173.5 see only tests on data[30], data[29] and data[23] and
    // always score near -0.0957; the single positive leaf needs data[3] < 173.5 and data[47] in
    // GRPSPLIT0.
    double pred = (      data[3] <  173.5
      ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
        ? (      data[10] != 2.0
          ? (      data[43] <  99.88839721679688
            ? (      data[5] <  15.226545333862305
              ? -0.09567035f
              : -0.095656216f)
            : -0.09568245f)
          : (      data[37] <  937.5
            ? -0.09566053f
            : -0.09568866f))
        : 0.095766686f)
      : (      data[30] <  0.9980469942092896
        ? (      data[29] <  0.0859375149011612
          ? (      data[23] <  0.01562500186264515
            ? -0.095653355f
            : -0.09565277f)
          : -0.09565724f)
        : -0.096266225f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,16,0,};
}
