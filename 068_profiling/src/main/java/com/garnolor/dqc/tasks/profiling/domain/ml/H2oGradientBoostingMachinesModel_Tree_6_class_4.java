/*
 * Evaluates one decision tree over data and returns the leaf value. The root looks up the
 * truncated data[31] code in GRPSPLIT0 at offset 23. A code found there returns 0.1699161
 * immediately.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_4 {
  static final double score0(double[] data) {
    // Example: data[41] = 20 and data[39] = 10 return 0.14741656 without further tests.
    double pred
      = (     (!GenModel.bitSetContains(GRPSPLIT0, 23, (int)data[31])) ? (     (data[41] < 11.0) ? (     (data[82] < 0.5) ? (     (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[34])) ? -0.10020878f : (     (data[27] < 0.01562500186264515) ? -0.09826852f : -0.097442634f)) :  0.072597235f) : (     (data[39] < 29.5) ?  0.14741656f : (     (data[7] < 1.3917412757873535) ? (     (data[76] < 0.5) ? -0.098285f : -0.09690589f) :  0.11191464f))) :  0.1699161f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 13};
  public static final byte[] GRPSPLIT1 = new byte[]{125, 125, -29, -1, 119, -1, -117, -34, -17, 126, 1};
}
