/*
 * Scores a feature row with one fixed tree. A data[8] equal to 17.0 sends the row to a two-leaf
 * branch on data[30], while every other value, NaN included, descends a deep left subtree of
 * bit-set tests on the codes in data[47], data[31] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_13 {
  static final double score0(double[] data) {
    // A data[30] below 0.6367188 yields 0.11341288; a value at or above it, or NaN, yields
    // 0.023505792.
    double pred = (data[8] != 17.0 ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
          (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ?
            (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])) ?
              (data[39] < 15.5) ?
                -0.09696309f :
                -0.096921876f :
              -0.09708408f :
            -0.09612351f :
          (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])) ?
            (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[31])) ?
              (data[23] < 0.1875000298023224) ?
                -0.09671552f :
                -0.09631343f :
              (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31])) ?
                -0.09613615f :
                -0.096064925f :
            (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47])) ?
              (data[2] < 937.5) ?
                -0.09612611f :
                -0.0961105f :
              (data[4] < 920.5) ?
                -0.09602586f :
                -0.09608022f :
        (data[30] < 0.6367188096046448) ?
          0.11341288f :
          0.023505792f);
    return pred;
  }
  /**
   * Each array is tested with the offset given at its call, 0 or 1 here, and that offset is
   * subtracted from the code before its bit is looked up.
   */
  public static final byte[] GRPSPLIT0 = {63, 111, -73, 126, -2, 31};
  public static final byte[] GRPSPLIT1 = {-3, -1, -1, -10, -1, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = {-6, 91, 0, 0};
  public static final byte[] GRPSPLIT3 = {-1, -4, -26, -1, -1, 15};
  public static final byte[] GRPSPLIT4 = {-1, -17, -1, -1, -2, -1, -1, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT5 = {55, -20, -65, -77, -97, -25, -1, 126, -17, 31, 2};
  public static final byte[] GRPSPLIT6 = {-55, -73, -5, -59, 127, 29};
}
