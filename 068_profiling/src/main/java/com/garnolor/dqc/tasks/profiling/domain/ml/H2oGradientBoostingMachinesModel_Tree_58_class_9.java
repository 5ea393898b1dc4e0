/*
 * Turns a row into one leaf value of a fixed decision tree. Only column 6 equal to 29 reaches the
 * positive leaf 0.09565684. Every other path ends in a negative value chosen by columns 10, 5, 4
 * and 37 and by category sets for columns 31, 47 and 35.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_9 {
  static final double score0(double[] data) {
    // Column 5 below 15.226545 leads to the category tests; at or above it, column 4 against
    // 4273.5 decides, with column 37 breaking the lower side.
    double pred = (data[6] != 29.0f ? (data[10] != 2.0f ? (data[5] < 15.226545333862305 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]) ? -0.095656894f : -0.09565316f) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[35]) ? -0.095652334f : -0.09565232f)) : (data[4] < 4273.5 ? (data[37] < 937.5 ? -0.095652685f : -0.09565239f) : -0.095654726f)) : (data[37] < 937.5 ? -0.095654935f : -0.095659636f)) : 0.09565684f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)253, (byte)231, (byte)239, (byte)255, (byte)254, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)3, };
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)175, (byte)251, (byte)91, (byte)127, (byte)255, (byte)15, };
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)111, (byte)183, (byte)63, (byte)91, (byte)46, (byte)253, (byte)251, (byte)138, (byte)251, (byte)1, };
}
