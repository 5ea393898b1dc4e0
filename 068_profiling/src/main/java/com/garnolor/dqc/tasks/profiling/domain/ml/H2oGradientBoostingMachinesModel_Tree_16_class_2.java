/*
 * Walks a fixed decision tree over one feature row and returns the value of the leaf it reaches.
 * The root sends rows whose data[6] is exactly 9.0 straight to 0.08107101. All other rows, NaN
 * included because NaN != 9.0 is true, go through bit-set tests on columns 31, 47, 48 and 49 and
 * thresholds on columns 2, 6, 7 and 12.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_2 {

  /**
   * data[6] is tested again deeper down against 14.5, after the root has already excluded 9.0. For
   * example, data[6] = 20, column 47 in GRPSPLIT0, data[12] = 3 and data[7] = 2 reach that test
   * and return -0.09796949.
   */
  static final double score0(double[] data) {
    double pred =
        ((data[6] != 9.0)
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[48])
                    ? -0.10292704f
                    : -0.09617218f)
                : ((data[12] < 2.5)
                    ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])
                        ? ((data[2] < 312.5) ? -0.09684358f : -0.09680238f)
                        : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[31])
                            ? -0.096210994f
                            : -0.09587558f))
                    : ((data[7] < 1.5446579456329346)
                        ? (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49])
                            ? 0.07530858f
                            : 0.12670027f)
                        : ((data[6] < 14.5) ? -0.102643535f : -0.09796949f))))
            : 0.08107101f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
      {127, -1, -33, -93, -1, 31};
  public static final byte[] GRPSPLIT1 = {-1, -1, -20, -1};
  public static final byte[] GRPSPLIT2 = {
    -65, -1, -9, -2, -2, 31
  };
  public static final byte[] GRPSPLIT3 = {
    -1, -25, -1, -1, -2, -1, -1, -1, -1, -1, 3
  };
  /**
   * GRPSPLIT4 applies to column 49 and picks between the only two positive leaves below the root.
   */
  public static final byte[] GRPSPLIT4 = {1, 33, 0, 0};
}
