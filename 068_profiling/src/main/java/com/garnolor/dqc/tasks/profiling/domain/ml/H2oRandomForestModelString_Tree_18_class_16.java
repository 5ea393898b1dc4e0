/*
 * Splits first on data[42] at 89.7341. Rows not below that value run threshold tests on data[52],
 * data[82], data[9] and data[37]. Rows below it score 1 for a data[34] level in GRPSPLIT0, and
 * otherwise score 0.33333334 or 0 depending on data[55].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_18_class_16 {
  static final double score0(double[] data) {
    double pred = (float)( (! (data[42] < 89.73410034179688) ? (! (data[52] < 0.5) ? 0.0F : (! (data[82] < 0.5) ? 0.0F : (! (data[9] < 4.5) ? (! (data[37] < 897.5) ? 0.0F : (! (data[9] < 7.0) ? 0.0F : 1.0F)) : 1.0F))) : (! GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34]) ? (! (data[55] < 0.5) ? 0.33333334F : 0.0F) : 1.0F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte) 0,(byte) 2,(byte) 0,(byte) 0};
}
