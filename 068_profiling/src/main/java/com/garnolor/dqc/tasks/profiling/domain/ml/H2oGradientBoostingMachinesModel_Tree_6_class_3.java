/*
 * Evaluates one decision tree: numeric splits on data[95], data[9], data[21], data[10] and
 * data[25], plus one bit-set test of data[47], select the leaf value returned.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_3 {
  static final double score0(double[] data) {
    // Example: data[95] = 0 and data[9] = 50 with data[21] = 0.5 return 0.15705952.
    double pred
      = (     (data[95] < 0.5) ? (     (data[9] < 39.5) ? (     (data[21] < 0.5000000596046448) ? (     (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47])) ? (     (data[10] < 1.5) ? -0.09748523f : -0.0980748f) :  0.038736533f) : -0.12443131f) : (     (data[21] < 0.1796875149011612) ? (     (data[25] < 0.01562500186264515) ?  0.122363865f : -0.097938895f) :  0.15705952f)) :  0.15581939f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 56, 16, -57, -66, 1};
}
