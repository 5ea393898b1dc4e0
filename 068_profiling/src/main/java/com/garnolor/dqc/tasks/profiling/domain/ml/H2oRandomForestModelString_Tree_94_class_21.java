/*
 * Numeric-only decision tree over a feature row with leaves of 0.0, 1.0 or 0.4. Any row with
 * data[25] at or above 0.00098 scores 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_21 {
  static final double score0(double[] data) {
    // The remaining rows need data[29] >= 0.415, data[37] >= 40.5, data[5] < 8.1133, data[39] <
    // 554 and data[58] < 0.5 to go further. Then data[41] >= 39 makes data[72] < 0.5 the 1.0 test.
    // Otherwise data[38] >= 4.5 returns 0.4, and below it 1.0 needs data[76] < 0.5 and data[39] <
    // 64.5. Example: data[41] = 10, data[38] = 2, data[76] = 0 and data[39] = 30 give 1.0.
    double pred = (data[25] < 0.0009765626164153218) ?
            (data[29] < 0.4150391221046448) ?
                    (0.0F) :
                    (data[37] < 40.5) ?
                            (0.0F) :
                            (data[5] < 8.113272666931152) ?
                                    (data[39] < 554.0) ?
                                            (data[58] < 0.5) ?
                                                    (data[41] < 39.0) ?
                                                            (data[38] < 4.5) ?
                                                                    (data[76] < 0.5) ?
                                                                            (data[39] < 64.5) ?
                                                                                    (1.0F) :
                                                                                    (0.0F) :
                                                                            (0.0F) :
                                                                    (0.4F) :
                                                            (data[72] < 0.5) ?
                                                                    (1.0F) :
                                                                    (0.0F) :
                                                    (0.0F) :
                                            (0.0F) :
                                    (0.0F) :
            (0.0F);
    return pred;
  }
}
