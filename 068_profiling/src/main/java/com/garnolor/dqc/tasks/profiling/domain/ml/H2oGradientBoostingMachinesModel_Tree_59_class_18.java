/*
 * Selects a leaf of a fixed decision tree. When column 39 is below 108, it checks the categories
 * of columns 49, 48 and 47 against GRPSPLIT0 (offset 2), GRPSPLIT1 (offset 0) and GRPSPLIT2
 * (offset 3) in that order. Otherwise, column 5 at 6.33 decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_18 {
  static final double score0(double[] data) {
    double pred = (data[39] < 108.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? -0.09571435f : (!GenModel.bitSetContains(GRPSPLIT2, 3, (int)data[47]) ? (data[16] < 0.0937500149011612 ? -0.09565624f : -0.095675744f) : (data[50] < 0.5 ? 0.08234435f : -0.09565224f))) : 0.095670015f) : (data[5] < 6.334954738616943 ? 0.07010874f : -0.09567262f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)145, (byte)2, (byte)0, (byte)72, };
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)237, (byte)111, (byte)239, (byte)255, (byte)1, };
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)193, (byte)2, (byte)18, (byte)64, (byte)129, (byte)1, };
}
