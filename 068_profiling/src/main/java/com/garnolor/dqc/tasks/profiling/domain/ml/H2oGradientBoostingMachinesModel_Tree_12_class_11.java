/*
 * Computes one tree's output for a feature row. score0 descends nested conditionals, most of which
 * test whether the truncated code in data[47], data[31], data[32] or data[49] is in one of eight
 * GRPSPLIT bit sets. It returns the float leaf widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_11 {
  static final double score0(double[] data) {
    // A code that GRPSPLIT0 contains skips the whole left subtree, and the outcome then rests only
    // on data[50]: 0.05874677 below 0.5, and 0.10775835 otherwise, NaN included.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
        (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])) ?
          (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) ?
            (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) ?
              (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[49])) ?
                -0.097046085f :
                -0.096693054f :
              (data[5] < 16.102832794189453) ?
                -0.0967733f :
                -0.09643875f :
            (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31])) ?
              (!GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[32])) ?
                -0.09614361f :
                -0.09612222f :
              -0.096047945f :
          (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47])) ?
            (data[77] < 0.5) ?
              -0.0961472f :
              (data[8] < 15.5) ?
                -0.09610999f :
                -0.09610365f :
            (data[1] < 371.5) ?
              -0.096032575f :
              (data[12] < 4.5) ?
                -0.09607006f :
                -0.0960778f :
        (data[50] < 0.5) ?
          0.05874677f :
          0.10775835f;
    return pred;
  }
  /**
   * The offset arguments differ per use: GRPSPLIT0 is tested with 0 and GRPSPLIT1 with 1, so the
   * same data[47] code lands on different bit positions in each.
   */
  public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
  public static final byte[] GRPSPLIT1 = {-97, -75, 74, 63, -1, 15};
  public static final byte[] GRPSPLIT2 = {-3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT3 = {63, 127, -73, 126};
  public static final byte[] GRPSPLIT4 = {-1, -9, -73, -1, 1};
  public static final byte[] GRPSPLIT5 = {53, -20, -96, -110, 31, -124, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT6 = {125, -2, -97, -1, 95, -1, -1, -1, -1, 63};
  public static final byte[] GRPSPLIT7 = {-55, -75, -5, -59, 127, 29};
}
