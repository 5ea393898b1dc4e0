/*
 * Picks a leaf value for one feature row by a fixed decision tree. It applies thresholds on
 * data[43], data[30], data[37] and data[5], then set tests on data[49] or data[47] against the
 * five byte arrays.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_11_class_1 {
  static final double score0(double[] data) {
    // Example: data[43] = 100.0 is not below 99.909, so 0.07561641 is returned, and a NaN there
    // takes the same arm.
    double pred = (data[43] < 99.9093246459961 ? (data[30] < 0.9980469942092896 ? (data[37] < 2322.5 ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -9.6498884E-002F : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 0.0F : -9.720628E-002F)) : -0.10997012F) : (data[5] < 11.669909477233887 ? 0.11377460F : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -9.690340E-002F : -9.644641E-002F) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? -9.621183E-002F : -9.709762E-002F)))) : 0.07561641F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -1, -1, -73, -1, 7};
  public static final byte[] GRPSPLIT1 = { -1, -1, -73, -1, 7};
  public static final byte[] GRPSPLIT2 = { -34, -33, 7, 0};
  public static final byte[] GRPSPLIT3 = { -2, -1, 7, 0};
  public static final byte[] GRPSPLIT4 = { -33, -98, 6, 0};
}
