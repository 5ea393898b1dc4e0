/*
 * Maps a feature row to one leaf constant of a fixed tree whose first two splits both test
 * data[41].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_21 {
  static final double score0(double[] data) {
    // data[41] = 100 passes < 249.0 but fails < 44.5, returning -0.06684102; NaN fails both tests
    // and returns 0.06638587.
    double pred = ( data[41] < 249.0 ? ( data[41] < 44.5 ? ( !(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ( data[71] < 0.5 ? ( data[9] < 19.5 ? -0.09565385F : -0.095657624F ) : -0.09569085F ) : ( data[39] < 40.5 ? ( data[39] < 33.5 ? 0.024823908F : -0.09594474F ) : ( data[29] < 0.7343751192092896 ? -0.09568303F : 0.03612737F ) ) ) : -0.06684102F ) : 0.06638587F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -33, -2, -1, 31};
}
