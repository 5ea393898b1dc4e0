/*
 * Scores a row with a fixed tree whose first split reads data[88], so every call needs a row of at
 * least 89 elements.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_19 {
  static final double score0(double[] data) {
    // A data[88] that is at least 0.5, or NaN, returns 0.09565376.
    double pred = (double) ((double)(data[88] <
      0.5 ? (double)(data[10] !=
      2.0 ? (double)(data[71] <
      0.5 ? (double)(data[5] <
      15.226545333862305 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT0, 1, (int) data[31])) ? -0.09565269F : -0.09565219F) : (double)(data[1] <
      1329.5 ? -0.095652215F : -0.09565254F)) : (double)(data[41] <
      21.5 ? -0.095653534F : (double)(data[75] <
      0.5 ? -0.09565234F : -0.09565221F))) : (double)(data[37] <
      937.5 ? -0.095653005F : -0.095653825F)) : 0.09565376F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 3 };
}
