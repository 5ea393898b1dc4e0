/*
 * Returns one leaf value of a fixed regression tree, using category tests on columns 33 and 48 and
 * repeated numeric splits on columns 41 and 39.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_21 {
  static final double score0(double[] data) {
    // Take a row with data[33] not in GRPSPLIT0 and data[48] in GRPSPLIT1. Then data[41] = 20
    // falls below 33.0 and passes both 10.5 and 15.5, returning -0.09566673.
    double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[33]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.095668696f :
               !(data[41] < 33.0) ? (!(data[39] < 61.5) ? (!(data[12] < 2.0) ? 0.09119114f : -0.09572189f) : !(data[75] < 0.5) ? 0.095654525f : 0.06299567f)
               : !(data[41] < 10.5) ? (!(data[41] < 15.5) ? -0.09566673f : -0.09580251f) : !(data[39] < 48.5) ? 0.0738832f : -0.03917716f) : 0.095316395f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{115, 116, 4, -126, -103, -97, 2, -64, 114, 6, };
  public static final byte[] GRPSPLIT1 = new byte[]{127, 63, -1, -2, 1, };
}
