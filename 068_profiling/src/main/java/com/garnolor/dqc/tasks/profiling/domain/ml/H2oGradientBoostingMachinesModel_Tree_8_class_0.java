/*
 * Evaluates one decision tree on a row, branching on category sets for data[47] and data[31] and
 * on two nested thresholds for data[7]. The leaf it reaches is the return value, and the four byte
 * tables are its only state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_0 {
  static final double score0(double[] data) {
    // Example: a data[47] miss with data[7] = 2.5 passes the 3.188 test but fails the 2.043 test,
    // giving -0.10273292.
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.13241868f : ( data[7] < 3.1884660720825195 ? ( data[7] < 2.0426111221313477 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.09761796f : -0.09661746f) : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ? -0.09711948f : -0.09666581f)) : -0.10273292f) : ( data[37] < 820.5 ? 0.12725791f : -0.097263165f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)0, (byte)33, (byte)0, (byte)58};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)63, (byte)239, (byte)183, (byte)126, (byte)254, (byte)31};
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)253, (byte)255, (byte)255, (byte)254, (byte)255, (byte)255, (byte)254, (byte)255, (byte)255, (byte)254, (byte)3};
  public static final byte[] GRPSPLIT3 = new byte[] {(byte)255, (byte)253, (byte)254, (byte)255, (byte)255, (byte)15};
}
