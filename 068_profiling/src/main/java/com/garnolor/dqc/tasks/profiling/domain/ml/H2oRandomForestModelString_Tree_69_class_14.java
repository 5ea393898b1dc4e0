/*
 * Scores one row with a fixed decision tree: score0 compares positions of data with thresholds and
 * checks data[48] against the GRPSPLIT0 category set, returning 0, 0.6666667 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_69_class_14 {
  static final double score0(double[] data) {
    double pred;
    // A data[76] of 0.5 or more returns 1 at once. Otherwise, with data[6] in [5.5, 7), a data[48]
    // value found in GRPSPLIT0 leads to leaf 1; the value is cast to int before the lookup.
    pred = (double)data[76] < 0.5D ? ((double)data[6] < 7.0D ? ((double)data[6] < 5.5D ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? ((double)data[80] < 0.5D ? ((double)data[25] < 0.0781250074505806D ? ((double)data[58] < 0.5D ? ((double)data[41] < 39.0D ? ((double)data[5] < 5.900350570678711D ? ((double)data[29] < 0.5000000596046448D ? 0.0F : ((double)data[71] < 0.5D ? ((double)data[11] < 3.5D ? 1.0F : 0.0F) : 1.0F)) : 0.0F) : ((double)data[72] < 0.5D ? 0.0F : 1.0F)) : 0.0F) : 0.0F) : 0.0F) : 1.0F)) : ((double)data[25] < 0.003906250465661287D ? ((double)data[5] < 15.226545333862305D ? ((double)data[71] < 0.5D ? 0.0F : ((double)data[39] < 33.5D ? ((double)data[22] < 0.002373417839407921D ? ((double)data[40] < 2.0D ? ((double)data[9] < 19.5D ? 0.0F : 0.6666667F) : 0.0F) : 0.0F) : 0.0F)) : 0.0F) : 0.0F)) : 1.0F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 1};
}
