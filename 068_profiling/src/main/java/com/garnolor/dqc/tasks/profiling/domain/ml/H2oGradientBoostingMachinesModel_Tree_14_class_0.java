/*
 * Scores a row with a shallow nested ternary. Rows that bitSetContains reports in GRPSPLIT0 by
 * data[48] return 0.10791941 directly. Other rows are split on data[7] twice and then on category
 * lookups or on data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

// Single decision tree of the gradient boosting model, scoring one class

class H2oGradientBoostingMachinesModel_Tree_14_class_0 {
  static final double score0(double[] data) {
    // Example: data[7] = 2.5 passes the 3.188 test but fails the 2.043 test, giving -0.09972035.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[7] <
                 3.1884660720825195f ? (data[7] <
                 2.0426111221313477f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09669262f : -0.09641467f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? -0.095984325f : -0.09591216f)) : -0.09972035f) : (data[37] <
                 820.5f ? 0.077960454f : -0.09627299f)) : 0.10791941f);

    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -32, 0, 35, 0};
  public static final byte[] GRPSPLIT1 = new byte[] { -3, -25, -1, -2, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[] { 63, -1, -73, 126, -2, 31};
  public static final byte[] GRPSPLIT3 = new byte[] { 53, -4, -96, -110, 31, -60, 15, 74, -114, 27};
}
