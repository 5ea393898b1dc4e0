/*
 * Scores one feature row by walking a single fixed decision tree written as nested conditionals,
 * and returns the value of the leaf it reaches, 0.0 or 1.0 in this tree. The categorical columns
 * data[48] and data[47] are tested for membership in the byte-array sets below through
 * GenModel.bitSetContains. Every other test compares a column against a numeric threshold. Calls
 * share only those constant arrays.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_88_class_5 {
  /**
   * The highest index read is data[68], but it is reached only on one inner path, so a shorter
   * array fails only for rows that get that far.
   */
  static final double score0(double[] data) {
    // A data[48] level in GRPSPLIT0 gives 1.0 at once. The inner 1.0 needs data[1] in [776.5,
    // 2155.5), since data[1] is tested twice; for example data[64]=0, data[1]=1000, data[21]=0,
    // data[47] in GRPSPLIT1, data[8]=10, data[68]=0 and data[63]=1. NaN makes each `<` false and
    // so takes the else side, while (int) of NaN is 0 and fractions truncate toward zero.
    double pred = (               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
      ?               data[64] < 0.5
        ?               data[1] < 776.5F
          ? 0.0F
          :               data[21] < 0.500000059604644775390625
            ?               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
              ? 0.0F
              :               data[8] < 15.5F
                ?               data[1] < 2155.5F
                  ?               data[68] < 0.5
                    ?               data[63] < 0.5
                      ? 0.0F
                      : 1.0F
                    : 0.0F
                  : 0.0F
                : 0.0F
            : 0.0F
        : 1.0F
      : 1.0F
      );
    return pred;
  }
  /**
   * Category set for the root split on data[48], read with bit offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{16, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
