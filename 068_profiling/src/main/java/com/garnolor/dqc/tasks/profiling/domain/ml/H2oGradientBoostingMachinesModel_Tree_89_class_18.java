/*
 * Evaluates one fixed decision tree on a row. A data[47] level in GRPSPLIT0 returns 0.04584293 at
 * once; otherwise data[82], data[55], data[16] and data[29] choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_89_class_18 {
  static final double score0(double[] data) {
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.04584293f : ( data[82] < 0.5 ? ( data[55] < 0.5 ? ( data[16] < 0.0937500149011612 ? (!GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[47]) ? -0.09565241f : 0.09341307f) : 0.08156281f) : -0.095653296f) : ( data[29] < 0.0234375037252903 ? 0.09565275f : 0.03658379f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)0, (byte)20, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)223, (byte)56, (byte)2, (byte)8, (byte)40};
}
