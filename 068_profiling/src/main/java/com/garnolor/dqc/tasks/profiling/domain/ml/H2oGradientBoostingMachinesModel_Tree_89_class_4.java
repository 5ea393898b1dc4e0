/*
 * Scores a row with one decision tree whose root checks whether the data[31] level is in
 * GRPSPLIT0. A miss returns -0.09567395 immediately; a hit continues through data[36], data[41],
 * data[39] and data[7].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_89_class_4 {
  static final double score0(double[] data) {
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) ? ( data[36] < 968.5 ? ( data[41] < 5.0 ? ( data[71] < 0.5 ? ( data[10] != 2.0 ? -0.08832382f : -0.09565273f) : -0.0956529f) : ( data[39] < 33.5 ? ( data[4] < 757.5 ? -0.09565411f : 0.08518461f) : ( data[7] < 1.3917412757873535 ? -0.095652804f : 0.07358299f))) : 0.09269264f) : -0.09567395f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)191, (byte)222, (byte)175, (byte)203, (byte)141, (byte)255, (byte)253, (byte)126, (byte)239, (byte)255, (byte)7};
}
