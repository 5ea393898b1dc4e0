/*
 * Decision tree with threshold tests only: any row with data[39] >= 4.5 scores 0.0, and the rest
 * branch on data[9] < 39.5 and then on data[21] or data[26], ending at 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_33_class_3 {
  static final double score0(double[] data) {
    // Example: data[39]=2, data[9]=50, data[26]=0.7 fails the data[26] test and gives 0.0.
    double pred =      (data[39] < 4.5F ?
                (data[9] < 39.5F ?
                  (data[21] < 0.2109375298023224 ?
                    (data[5] < 29.45309066772461 ? 0.0F :
                      (data[29] < 0.5000000596046448 ? (data[25] < 0.5000000596046448 ? 0.0F : 1.0F) : 0.0F)) :
                    (data[14] < 0.0742187574505806 ? (data[23] < 0.8828126192092896 ? 1.0F : 0.0F) : 1.0F)) :
                  (data[26] < 0.5585938096046448 ?
                    (data[14] < 0.0664062574505806 ?
                      (data[11] < 15.5F ?
                        (data[12] < 3.0F ? 0.0F : (data[25] < 0.1250000149011612 ? 0.0F : 1.0F)) :
                        (data[23] < 0.4375000596046448 ? (data[6] < 37.5F ? 1.0F : 0.0F) : 1.0F)) : 1.0F) : 0.0F)) : 0.0F);
    return pred;
  }
}
