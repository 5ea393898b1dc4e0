/*
 * Evaluates one hard-coded decision tree. A data[56] at or above 0.5, or NaN, returns 0.09930803.
 * Otherwise bit-set tests on data[48], data[47] and data[49] and a data[12] threshold pick the
 * leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_2 {
  static final double score0(double[] data) {
    double pred = ((data[56] < 0.5) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? -0.10054507f : ((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[49])) ? ((data[12] < 5.5) ? -0.027785415f : -0.098995924f) : 0.09357157f)) : 0.10317707f) : 0.09930803f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0,64,-104,-122};
  public static final byte[] GRPSPLIT1 = {-1,-1,-33,-69,-1,31};
  public static final byte[] GRPSPLIT2 = {33,58,37,99,7};
}
