/*
 * Scores one feature row with a fixed decision tree: nested tests on columns 31, 22, 41, 10, 39
 * and 47 pick a float leaf, which is returned widened to double. The three byte arrays are
 * category sets consulted through GenModel.bitSetContains; every call reads them, so their
 * contents must stay unchanged.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_4 {
  static final double score0(double[] data) {
    // If column 31's truncated category code is in GRPSPLIT0 (offset 23), the result is
    // 0.096064106 and no other column is read. A NaN in column 22 fails the < test and returns
    // 0.06737611.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int)data[31]) ? (data[22] < 0.003275811206549406 ? (data[41] < 9.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? -0.09566635f : (data[10] != 2.0f ? -0.072698064f : -0.09565924f)) : (data[39] < 33.5 ? 0.05849637f : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.09565716f : -0.09566272f))) : 0.06737611f) : 0.096064106f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)133, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)13, };
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)247, (byte)207, (byte)143, (byte)235, (byte)141, (byte)255, (byte)253, (byte)126, (byte)175, (byte)255, (byte)7, };
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)255, (byte)183, (byte)191, (byte)7, };
}
