/*
 * Scores one row through a fixed tree of numeric thresholds and three category-set tests,
 * returning a leaf of 0.0 or 1.0. data[28] makes the first split; rows below 0.9111329 walk a deep
 * branch, the rest a short one over columns 7, 50 and 21.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_0 {
  /**
   * The highest index read is 96, so data must hold at least 97 values or an
   * ArrayIndexOutOfBoundsException is thrown.
   */
  static final double score0(double[] data) {
    // Category tests cast the column to int, which truncates toward zero and maps NaN to 0.
    // Example: data[28]=1.0, data[7]=5.0, data[50]=1.0 returns 1.0.
    double pred = (data[28] < 0.9111329317092896f) ?
        (data[18] < 0.05588867515325546f) ?
            (data[16] < 0.0781250074505806f) ?
                (data[9] < 44.5f) ?
                    (data[1] < 4429.5f) ?
                        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ?
                            (data[9] < 27.5f) ?
                                0.0f :
                                (data[14] < 0.06903226673603058f) ?
                                    (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) ?
                                        0.0f :
                                        1.0f :
                                    0.0f :
                            1.0f :
                        (data[7] < 2.588345527648926f) ?
                            (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ?
                                0.0f :
                                1.0f :
                            1.0f :
                    (data[96] < 0.5f) ?
                        1.0f :
                        0.0f :
                (data[37] < 469.5f) ?
                    0.0f :
                    (data[42] < 93.85964965820312f) ?
                        1.0f :
                        0.0f :
            1.0f :
        (data[7] < 4.185188293457031f) ?
            0.0f :
            (data[50] < 0.5f) ?
                (data[21] < 0.5000000596046448f) ?
                    1.0f :
                    0.0f :
                1.0f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 4, 0, 0,
  };
  public static final byte[] GRPSPLIT1 = {0, 0, 4, 0,
  };
  public static final byte[] GRPSPLIT2 = {0, 0, 0, 16,
  };
}
