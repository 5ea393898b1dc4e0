/*
 * Returns the leaf of a fixed tree over data; the root sends data[6] equal to 10.0 straight to
 * 0.03281055, and a later split tests the code in data[48] against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_1 {
  static final double score0(double[] data) {
    double pred = (data[6] != 10.0) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? ((data[55] < 0.5) ? ((data[10] != 2.0) ? ((data[37] < 3200.0) ? -0.008094053f : -0.09566532f) : -0.095664784f) : -0.095671356f) : ((data[1] < 111.5) ? 0.0944307f : -0.09565242f)) : 0.03281055f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{32,16,-116,30};
}
