/*
 * Turns one feature row into one leaf value through nested conditional expressions. Numeric
 * columns are compared with float thresholds. Category columns are cut to int and looked up in the
 * static GRPSPLIT byte tables, which are set when the class loads.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

// Single decision tree of the gradient boosting model, scoring one class

class H2oGradientBoostingMachinesModel_Tree_13_class_6 {
  static final double score0(double[] data) {
    // Tracing the right branch: data[21] = 1.0 fails the first test, then data[9] = 40 yields
    // 0.12434375 and data[9] = 50 yields 0.05532746. A NaN in data[21] also fails the less-than
    // test and lands on this side.
    double pred = (data[21] <
                 0.8857423067092896f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[39] <
                 9.5f ? -0.09692978f : (data[7] <
                 1.28125f ? -0.09702511f : -0.09632140f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? (data[22] <
                 0.0011458334047347307f ? -0.096561864f : -0.097073734f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.09616162f : -0.09602177f))) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31]) ? -0.096055925f : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[31]) ? 0.00000000f : -0.09605106f)) : -0.09596694f)) : (data[9] < 44.5f ? 0.12434375f : 0.05532746f));

    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT1 = new byte[] { 63, 127, -73, 126, -2, 30};
  public static final byte[] GRPSPLIT2 = new byte[] { -1, -11, -18, -1, -1, 1};
  public static final byte[] GRPSPLIT3 = new byte[] { -35, -3, -17, -1, -1, 3};
  public static final byte[] GRPSPLIT4 = new byte[] { 53, -8, -96, -110, 31, -60, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT5 = new byte[] { 27, -2, -1, -7, -1, -13, -1, -1, -1, 13, 1};
  public static final byte[] GRPSPLIT6 = new byte[] { -5, -2, -1, -5, -1, -9, -1, -1, -1, 125, 3};
}
