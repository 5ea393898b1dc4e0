/*
 * Scores one row by walking a fixed tree of comparisons on data and returning the float leaf it
 * reaches; the category splits test membership in the byte-array bit sets below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_21 {
  static final double score0(double[] data) {
    // For example, data[41] = 2.0 skips every other test and yields 0.06547606.
    double pred = (data[41] != 2.0) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? ((data[41] < 59.0) ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? ((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[48])) ? -0.09569287f : -0.095653914f) : ((data[41] < 33.5) ? -0.019943867f : 0.05842845f)) : -0.09601631f) : 0.077915214f) : 0.06547606f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,16,0};
  public static final byte[] GRPSPLIT1 = new byte[]{-1,-1,-33,-2,-1,31};
  public static final byte[] GRPSPLIT2 = new byte[]{-1,-1,127,-1};
}
