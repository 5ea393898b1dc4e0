/*
 * Evaluates a fixed decision tree over a feature row and returns the float leaf it reaches,
 * widened to double. Numeric splits compare data entries with thresholds. Categorical splits pass
 * a truncated code from data[31] or data[47] to GenModel.bitSetContains with one of the six
 * byte-array sets below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_10_class_6 {
  static final double score0(double[] data) {
    // Example: data[21] = 1.0 is not below 0.8857, so only data[9] is read next; 44 gives
    // 0.13420606 and 50 gives 0.07664243.
    double pred = (data[21] < 0.8857423067092896 ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (data[39] < 14.5 ? -9.738615E-002F : -9.7212985E-002F) : (data[24] < 0.1562500149011612 ? -9.701027E-002F : -9.634575E-002F)) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? (data[1] < 9.0 ? -9.636497E-002F : -9.632634E-002F) : -9.6251205E-002F)) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? (data[50] < 0.5 ? -9.6534654E-002F : -9.634810E-002F) : (data[7] < 1.1637370586395264 ? (data[5] < 16.832904815673828 ? -0.096332006F : -9.629068E-002F) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? -9.621639E-002F : -9.624058E-002F)))) : (data[9] < 44.5 ? 0.13420606F : 0.07664243F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -97, -75, 74, 63, 127, 15};
  public static final byte[] GRPSPLIT1 = { -3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = { 63, 127, -73, 126, -2};
  public static final byte[] GRPSPLIT3 = { 53, -20, -96, -110, 31, -124, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT4 = { -1, -3, -17, -1, -1, 31};
  public static final byte[] GRPSPLIT5 = { -5, -17, -1, -30, -1, 15};
}
