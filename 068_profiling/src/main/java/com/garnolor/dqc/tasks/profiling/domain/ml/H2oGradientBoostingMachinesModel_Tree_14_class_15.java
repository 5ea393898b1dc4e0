/*
 * Scores a row starting with a data[47] lookup in GRPSPLIT0. Members split on data[7] and
 * data[39], with one data[49] lookup. Non-members pass through tests on data[71], data[22],
 * data[10] and data[2].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

// Single decision tree of the gradient boosting model, scoring one class

class H2oGradientBoostingMachinesModel_Tree_14_class_15 {
  static final double score0(double[] data) {
    // data[2] is cut at 19.5 and 111.5 on the data[71] >= 0.5 side, so for example 50 gives
    // -0.09710849 and 200 gives 0.11532773.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[71] <
                 0.5f ? (data[22] <
                 0.0011125396704301238f ? (data[10] <
                 1.5f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.096917726f : -0.09635648f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.11071329f : -0.09618720f)) : -0.102956645f) : (data[2] <
                 111.5f ? (data[2] <
                 19.5f ? -0.09606335f : -0.09710849f) : 0.11532773f)) : (data[7] <
                 1.9569145441055298f ? (data[39] <
                 12.5f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49]) ? -0.09597897f : -0.09615768f) : -0.09685343f) : 0.06809835f));

    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 32, 1};
  public static final byte[] GRPSPLIT1 = new byte[] { 63, -1, -73, -5, -2, 31};
  public static final byte[] GRPSPLIT2 = new byte[] { 127, 119, -1, -1, -1, 15};
  public static final byte[] GRPSPLIT3 = new byte[] { -5, -5, -1, 0};
}
