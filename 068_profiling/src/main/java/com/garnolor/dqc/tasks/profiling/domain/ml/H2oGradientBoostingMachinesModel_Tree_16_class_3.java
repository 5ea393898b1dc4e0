/*
 * Scores one feature row with a fixed decision tree that uses only numeric threshold tests, so it
 * needs no bit-set tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_16_class_3 {

  /**
   * When data[95] is 0.5 or more, or NaN, the result is 0.10987961 without reading any other
   * column. Otherwise data[10] at 1.5 picks one of two subtrees; for example data[95] = 0,
   * data[10] = 2 and data[28] = 0.5 return 0.11938078.
   */
  static final double score0(double[] data) {
    double pred =
        ((data[95] < 0.5)
            ? ((data[10] < 1.5)
                ? ((data[21] < 0.7148438692092896)
                    ? ((data[24] < 0.0742187574505806)
                        ? ((data[22] < 0.001730617368593812)
                            ? -0.09624547f
                            : -0.098656826f)
                        : ((data[6] < 65.5) ? 0.08737992f : -0.09623655f))
                    : -0.1108517f)
                : ((data[28] < 0.2089844048023224)
                    ? ((data[3] < 45.0)
                        ? ((data[5] < 13.631525039672852)
                            ? -0.09636656f
                            : -0.09637414f)
                        : -0.096151516f)
                    : 0.11938078f))
            : 0.10987961f);
    return pred;
  }
}
