/*
 * Scores one row by a fixed chain of nested ternaries that mixes equality and less-than tests on
 * numeric columns with category membership checks against the GRPSPLIT tables. No state is kept
 * between calls, and only the columns on the taken path are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

// Single decision tree of the gradient boosting model, scoring one class

class H2oGradientBoostingMachinesModel_Tree_13_class_7 {
  static final double score0(double[] data) {
    // The root uses != against 3.0, so NaN and every value other than exactly 3 take the left
    // branch. For example, data[12] = 3 with bitSetContains reporting data[47] in GRPSPLIT3
    // returns 0.11325435.
    double pred = (data[12] !=
                 3.0f ? (data[9] <
                 50.5f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[7] <
                 1.1647157669067383f ? -0.097407095f : -0.09660120f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.09650557f : -0.09604227f)) : (data[3] <
                 87.5f ? -0.09606094f : 0.14651372f)) : (data[27] <
                 0.9960938692092896f ? -0.09663411f : -0.10873515f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49]) ? -0.10089216f : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32]) ? -0.09683345f : -0.09632151f)) : 0.11325435f));

    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 3, 56, 24, 124, 24, 1};
  public static final byte[] GRPSPLIT1 = new byte[] { 63, -1, -9, -2, -13, 31};
  public static final byte[] GRPSPLIT2 = new byte[] { -1, -25, -1, -1, -2, -1, -1, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT3 = new byte[] { 1, 0, 0, 0, 1};
  public static final byte[] GRPSPLIT4 = new byte[] { -2, -9, -2, 7};
  public static final byte[] GRPSPLIT5 = new byte[] { -1, -2, -2, -1, -1, -1, -1, 31};
}
