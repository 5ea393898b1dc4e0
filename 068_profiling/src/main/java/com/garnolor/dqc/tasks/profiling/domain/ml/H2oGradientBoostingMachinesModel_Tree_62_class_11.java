/*
 * Scores one row through a fixed decision tree split first on data[3] at 173.5; the lower side
 * uses set tests of data[47] and data[31], the upper side only numeric tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_11 {
  static final double score0(double[] data) {
    // data[47] in GRPSPLIT0 with data[3] below 173.5 returns 0.095663965, the only positive leaf.
    double pred = data[3] < 173.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[10] != 2.0 ? (data[5] < 15.226545333862305 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.095655076F : -0.09565313F) : (data[1] < 1329.5 ? -0.09565242F : -0.09565384F)) : (data[37] < 937.5 ? -0.09565431F : -0.09566179F)) : 0.095663965F) : (data[30] < 0.9980469942092896 ? (data[29] < 0.0859375149011612 ? (data[23] < 0.01562500186264515 ? -0.09565225F : -0.09565222F) : -0.09565284F) : -0.09570772F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
  public static final byte[] GRPSPLIT1 = {-1, -9, -9, 127, -1, -1, -1, -1, -1, -1, 1};

}
