/*
 * Maps a feature row to a leaf value via a hard-coded tree. data[3] at 173.5 splits the root, and
 * the left side checks data[47] against the one category set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_11 {
  static final double score0(double[] data) {
    // data[3] = 100 with data[47] in GRPSPLIT0 returns 0.095703244, the only positive leaf. Every
    // other path ends near -0.0957.
    double pred = (data[3] < 173.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[10] != 2.0 ? (data[42] < 99.90885925292969 ? (data[5] < 15.226545333862305 ? -0.09566109F : -0.09565412F) : -0.09566438F) : (data[37] < 937.5 ? -0.095656775F : -0.09567509F)) : 0.095703244F) : (data[30] < 0.9980469942092896 ? (data[29] < 0.0859375149011612 ? (data[23] < 0.01562500186264515 ? -0.09565266F : -0.095652424F) : -0.09565463F) : -0.095911734F));
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 16, 0 };
}
