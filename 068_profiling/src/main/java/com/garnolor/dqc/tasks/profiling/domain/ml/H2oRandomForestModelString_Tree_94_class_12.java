/*
 * Numeric-only decision tree mapping a feature row to 0.0 or 1.0. Any row with data[26] under
 * 0.9902 scores 0.0 before other features are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_12 {
  static final double score0(double[] data) {
    // When data[26] is high, data[4] < 1627.5 and data[6] < 57.5, data[50] chooses the test. Below
    // 0.5, 1.0 needs data[8] >= 30.5 and data[37] >= 557. Otherwise data[2] < 892.5, or data[16] <
    // 0.03125, gives 1.0.
    double pred = (data[26] < 0.9902344942092896) ?
            (0.0F) :
            (data[4] < 1627.5) ?
                    (data[6] < 57.5) ?
                            (data[50] < 0.5) ?
                                    (data[8] < 30.5) ?
                                            (0.0F) :
                                            (data[37] < 557.0) ?
                                                    (0.0F) :
                                                    (1.0F) :
                                    (data[2] < 892.5) ?
                                            (1.0F) :
                                            (data[16] < 0.0312500037252903) ?
                                                    (1.0F) :
                                                    (0.0F) :
                            (0.0F) :
                    (0.0F);
    return pred;
  }
}
