/*
 * Computes one tree's output for a feature row. score0 routes the row through ten GRPSPLIT bit
 * sets applied to the codes in data[49], data[47] and data[31], plus threshold tests on data[1]
 * and data[23], and returns the leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_19 {
  static final double score0(double[] data) {
    // The root tests data[49] against GRPSPLIT0 with offset 33; codes it contains skip everything
    // else and end at 0.1081988.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])) ?
        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
          (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) ?
            (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49])) ?
              (data[1] < 586.5) ?
                -0.096789576f :
                -0.09699117f :
              (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49])) ?
                0.0f :
                -0.096964024f :
            -0.09612172f :
          (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[47])) ?
            (!GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[31])) ?
              (data[23] < 0.1875000298023224) ?
                -0.09672951f :
                -0.096314296f :
              (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[31])) ?
                -0.09613695f :
                -0.096069224f :
            (!GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[47])) ?
              (!GenModel.bitSetContains(GRPSPLIT9, 2, (int) data[47])) ?
                -0.09608593f :
                -0.09610509f :
              -0.096042104f :
        0.1081988f;
    return pred;
  }
  /**
   * The truncated data[49] value, not the raw double, is looked up, so 34.7 is tested as code 34.
   */
  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {63, 111, -105, 126, -2, 31};
  public static final byte[] GRPSPLIT2 = {-3, -1, -1, -10, -1, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT3 = {-2, -9, -73, 1};
  public static final byte[] GRPSPLIT4 = {-2, -9, -73, 1};
  public static final byte[] GRPSPLIT5 = {-1, -4, -10, -1, -1, 15};
  public static final byte[] GRPSPLIT6 = {-1, -17, -1, -1, -2, -1, -1, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT7 = {55, -19, -65, -77, -65, -25, -1, 126, -17, 31, 2};
  /**
   * GRPSPLIT9 is read with offset 2, unlike its neighbours at 0 or 1, so its bit positions line up
   * differently with the same data[47] code.
   */
  public static final byte[] GRPSPLIT8 = {-55, -105, -5, -59, 71, 15};
  public static final byte[] GRPSPLIT9 = {-7, 118, -1, -1, -17, 3};
}
