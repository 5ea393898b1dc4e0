/*
 * Walks a fixed decision tree for one feature row and returns its leaf value. Rows with data[21]
 * at or above 0.8857423067092896, or NaN there, are decided by data[9] alone: 0.116063036 below
 * 44.5 and 0.039473586 otherwise. The other branch chains bit-set tests on columns 31, 33 and 47
 * with thresholds on columns 6, 9, 22 and 39, ending in negative leaves between about -0.0967 and
 * -0.0958.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_6 {

  /**
   * Column 47 can pass through up to three tables: GRPSPLIT1 with offset 0, GRPSPLIT2 with offset
   * 1 and GRPSPLIT3 with offset 0. Each later test is reached only when the value matched the
   * previous table.
   */
  static final double score0(double[] data) {
    double pred =
        ((data[21] < 0.8857423067092896)
            ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
                ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                    ? ((data[39] < 9.5)
                        ? -0.09652676f
                        : ((data[9] < 20.5) ? -0.09638628f : -0.09649f))
                    : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])
                        ? ((data[22] < 0.0011458334047347307)
                            ? -0.09628747f
                            : -0.09669762f)
                        : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
                            ? -0.095909745f
                            : -0.09585587f)))
                : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])
                    ? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[31])
                        ? -0.09588933f
                        : (!GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[33])
                            ? -0.09588628f
                            : -0.09588117f))
                    : ((data[6] < 7.0) ? -0.09583015f : -0.0958222f)))
            : ((data[9] < 44.5) ? 0.116063036f : 0.039473586f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {
    -3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3
  };
  public static final byte[] GRPSPLIT1 =
      {63, 127, -73, 126, -1, 30};
  public static final byte[] GRPSPLIT2 =
      {-1, -11, -26, 127, -1, 1};
  public static final byte[] GRPSPLIT3 =
      {-39, -11, -1, -5, -1, 1};
  /**
   * GRPSPLIT4, GRPSPLIT5 and GRPSPLIT6 are consulted only when column 31 is in GRPSPLIT0;
   * GRPSPLIT6 then tests column 33 instead.
   */
  public static final byte[] GRPSPLIT4 =
      {53, -8, -96, -46, 15, -60, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT5 =
      {13, -1, -1, -1, 127, -1, -1, -1, -1, -82};
  public static final byte[] GRPSPLIT6 = {
    -101, -2, 63, -1, -1, -1, -1, -1, -2, 3
  };
}
