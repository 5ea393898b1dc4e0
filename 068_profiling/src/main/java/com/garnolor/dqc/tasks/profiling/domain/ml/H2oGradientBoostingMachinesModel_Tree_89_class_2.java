/*
 * Scores a row with one fixed decision tree. A hit in the data[49] category set returns
 * 0.051614873 directly. Any other level descends through numeric splits on data[39], data[12],
 * data[7] and other fields to a leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_89_class_2 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? ( data[39] < 91.0 ? ( data[12] < 4.5 ? ( data[71] < 0.5 ? ( data[43] < 99.77679443359375 ? -0.03194624f : -0.09565272f) : ( data[41] < 18.0 ? -0.095653914f : -0.09565303f)) : ( data[25] < 0.007812500931322575 ? ( data[6] < 17.5 ? -0.092088625f : -0.09565218f) : 0.057120923f)) : ( data[7] < 1.1271827220916748 ? ( data[37] < 466.0 ? -0.0956522f : -0.09565225f) : 0.07640243f)) : 0.051614873f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)0, (byte)16, (byte)2, (byte)0};
}
