/*
 * Returns one leaf value from a fixed tree over a row that must hold at least 90 entries, since
 * data[89] is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_10 {
  static final double score0(double[] data) {
    // If data[8] equals 10.0, only data[37] is consulted: below 352.5 it gives 0.11395753,
    // otherwise -0.09658645. For any other data[8], data[89] >= 0.5 ends at -0.105650276.
    double pred = ((data[8] != 10.0)?((data[89] < 0.5)?((data[26] < 0.1855469048023224)?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))?((data[50] < 0.5)?-0.096288286f:-0.09572563f):((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]))?-0.09599773f:-0.09572204f)):((data[2] < 223.5)?0.10748858f:((data[3] < 79.5)?-0.095973864f:-0.0026552097f))):-0.105650276f):((data[37] < 352.5)?0.11395753f:-0.09658645f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {63, 127, -90, -1, 127, 31};
  public static final byte[] GRPSPLIT1 = {-1, -25, -9, -10, -2, -1, -2, -1, -1, -2, 3};
}
