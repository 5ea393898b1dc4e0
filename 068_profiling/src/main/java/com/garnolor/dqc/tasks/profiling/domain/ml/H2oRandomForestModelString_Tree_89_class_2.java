/*
 * Walks one fixed deep decision tree and returns 0.0, 1.0, or a float leaf (0.5 or 0.36363637)
 * widened to double. The data[39], data[33] and data[36] tests at the top, and the first data[48]
 * set test, each return 1.0 on their else side. data[4] not below 101640.5 instead hands the row
 * to a single data[30] check.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_89_class_2 {
  static final double score0(double[] data) {
    // data[48] is tested twice, so the 0.36363637 leaf needs a level outside GRPSPLIT1 but inside
    // GRPSPLIT2, plus data[28] < 0.46875..., data[29] not below 0.925... and data[22] <
    // 0.00158.... When data[22] is not below that bound, 1.0 needs data[49] in GRPSPLIT4, data[82]
    // < 0.5 and data[39] < 38.5. The 0.5 leaf needs data[8] exactly 3.0 and data[73] < 0.5.
    double pred = (               data[39] < 742.5F
      ?               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[33])
        ?               data[36] < 80449.5F
          ?               data[4] < 101640.5F
            ?               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])
              ?               data[28] < 0.46875005960464477539062500
                ?               data[29] < 0.92500007152557373046875
                  ? 0.0F
                  :               data[22] < 0.0015822786372154951095581054688
                    ?               !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])
                      ?               !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
                        ?               data[59] < 0.5
                          ?               data[41] < 20.0F
                            ?               data[8] != 3.0
                              ? 0.0F
                              :               data[73] < 0.5
                                ? 0.5F
                                : 0.0F
                            : 0.0F
                          : 0.0F
                        : 1.0F
                      : 0.36363637F
                    :               !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49])
                      ? 0.0F
                      :               data[82] < 0.5
                        ?               data[39] < 38.5F
                          ? 1.0F
                          : 0.0F
                        : 0.0F
                : 0.0F
              : 1.0F
            :               data[30] < 0.46093755960464477539062500F
              ? 1.0F
              : 0.0F
          : 1.0F
        : 1.0F
      : 1.0F
      );
    return pred;
  }
  /**
   * Set for the data[33] split; a member returns 1.0 without further tests.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 64, 16, 0};
  public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 2, 0};
  public static final byte[] GRPSPLIT3 = new byte[]{0, 0, 64, -128};
  public static final byte[] GRPSPLIT4 = new byte[]{1, 0, 0, 0};
}
