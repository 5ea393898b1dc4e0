/*
 * Scores a row of at least 50 entries through a small fixed tree, with an exact test on data[6]
 * and two bitsets on column 49.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_2 {
  static final double score0(double[] data) {
    // data[6] equal to 8.0 checks only data[2]: below 83.5 it gives -0.09698959, otherwise
    // 0.10238005.
    double pred = ((data[6] != 8.0)?((!GenModel.bitSetContains(GRPSPLIT0, 10, (int) data[49]))?((data[39] < 277.5)?((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]))?-0.098849885f:((data[2] < 2679.0)?-0.07585962f:-0.09869892f)):0.050054993f):0.06478486f):((data[2] < 83.5)?-0.09698959f:0.10238005f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-99, -110, 33, 1};
  public static final byte[] GRPSPLIT1 = {-3, 127, 106, -2, 15};
}
