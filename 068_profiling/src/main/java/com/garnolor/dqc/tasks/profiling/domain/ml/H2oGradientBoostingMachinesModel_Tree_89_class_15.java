/*
 * Scores a row with a single hard-coded decision tree whose root splits on data[39]. Each call
 * reads only the fields along one root-to-leaf path and returns that leaf's value, with no state
 * beyond the constant byte tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_89_class_15 {
  static final double score0(double[] data) {
    // When data[39] is at least 11.5, the three data[47] set tests nest, so a level must be in
    // GRPSPLIT1, GRPSPLIT2 and GRPSPLIT3 to reach 0.06628092.
    double pred = ( data[39] < 7.5 ? ( data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? ( data[39] < 5.5 ? ( data[9] < 99.0 ? -0.09565358f : -0.095655136f) : 0.07506313f) : 0.08717157f) : -0.039119426f) : ( data[39] < 11.5 ? 0.08831325f : (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 0.06628092f : -0.057559405f) : -0.09565288f) : -0.09565218f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)0, (byte)0, (byte)16, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)255, (byte)255, (byte)254, (byte)255, (byte)3};
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)255, (byte)191, (byte)255, (byte)7};
  public static final byte[] GRPSPLIT3 = new byte[] {(byte)255, (byte)191, (byte)127, (byte)0};
}
