/*
 * Walks one fixed decision tree and returns 0.0, 1.0, or a float leaf (0.25, 0.7777778 or
 * 0.33333334) widened to double. The root test data[39] != 10.0 sends every value except exactly
 * 10.0, NaN included, into a large branch with four set tests. data[39]=10.0 goes to a short
 * branch on data[10] and data[30].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_89_class_15 {
  static final double score0(double[] data) {
    // In the large branch, a data[33] level inside GRPSPLIT0 gives 1.0 straight away. data[10]=2.0
    // exactly skips to the data[8] tests, where 0.7777778 needs data[8] in [6.5, 9.5) and data[48]
    // in GRPSPLIT3, for example data[8]=8. The last comparison uses the F-suffixed float constant,
    // which is widened to double before comparing.
    double pred = (               data[39] != 10.0
      ?               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[33])
        ?               data[10] != 2.0
          ?               data[71] < 0.5
            ?               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])
              ? 0.0F
              :               !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])
                ? 0.0F
                :               data[22] < 0.0063291145488619804382324218750
                  ? 0.0F
                  : 1.0F
            :               data[23] < 0.054687507450580596923828125
              ?               data[7] < 1.50291037559509277343750000
                ? 0.0F
                : 1.0F
              : 0.25F
          :               data[8] < 9.5F
            ?               !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48])
              ? 0.0F
              :               data[8] < 6.5F
                ? 0.0F
                : 0.7777778F
            :               data[30] < 0.24218752980232238769531250
              ? 0.33333334F
              : 0.0F
        : 1.0F
      :               data[10] < 1.5
        ? 0.0F
        :               data[30] < 0.40039068460464477539062500F
          ? 1.0F
          : 0.0F
      );
    return pred;
  }
  /**
   * Set for the data[33] split at the top of the large branch.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 64};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 4, 0};
  public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 32, 0};
  public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0};
}
