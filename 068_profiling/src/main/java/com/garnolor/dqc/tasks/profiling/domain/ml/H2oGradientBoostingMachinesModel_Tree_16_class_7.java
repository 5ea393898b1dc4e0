/*
 * Scores one feature row with a fixed decision tree whose root separates rows where data[12]
 * equals exactly 3.0; NaN compares unequal and follows the other side. Both sides first test
 * column 47 against a bit set. Further down come bit-set tests on columns 31, 35 and 49 and
 * thresholds on columns 3, 7 and 9.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_7 {

  /**
   * On the left, data[9] splits three ways: below 50.5 leads to further tests, 50.5 to 161.5 gives
   * -0.103222474, and 161.5 or more gives -0.0961881. If column 47 is in GRPSPLIT0 instead,
   * data[3] = 100 returns 0.10784854.
   */
  static final double score0(double[] data) {
    double pred =
        ((data[12] != 3.0)
            ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])
                ? ((data[9] < 50.5)
                    ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                        ? ((data[7] < 1.1647157669067383)
                            ? -0.096792035f
                            : -0.096309714f)
                        : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])
                            ? -0.096276596f
                            : -0.095877126f))
                    : ((data[9] < 161.5) ? -0.103222474f : -0.0961881f))
                : ((data[3] < 95.5)
                    ? -0.095881045f
                    : 0.10784854f))
            : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
                ? (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49])
                    ? -0.09866407f
                    : (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[35])
                        ? -0.09652637f
                        : -0.095869444f))
                : 0.10513733f));
    return pred;
  }

  /**
   * GRPSPLIT0 is read with offset 3, while the other tables here use offset 0 or 1.
   */
  public static final byte[] GRPSPLIT0 = {3, 24, 24, 124, 24, 1};
  public static final byte[] GRPSPLIT1 =
      {63, -1, -9, -2, -13, 31};
  public static final byte[] GRPSPLIT2 = {
    -1, -25, -1, -1, -2, -1, -1, -1, -1, -1, 3
  };
  /**
   * GRPSPLIT3 decides whether rows with data[12] = 3.0 end at the positive leaf 0.10513733 or go
   * on to the column 49 and column 35 tests.
   */
  public static final byte[] GRPSPLIT3 = {1, 0, 0, 0, 1};
  public static final byte[] GRPSPLIT4 = {-2, -9, -2, 7};
  public static final byte[] GRPSPLIT5 =
      {-1, -1, -1, -1, -1, -5, -1, 1};
}
