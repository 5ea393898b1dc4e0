/*
 * Returns 0 when column 5 is below its threshold. Otherwise it splits on column 28 into two short
 * branches, and each reaches 1 only when column 9 is below 22.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_1_class_13 {
  static final double score0(double[] data) {
    double pred = (data[5] < 16.115703582763672D ? 0.0F : (data[28] < 0.0996093899011612D ? (data[2] < 948.5D ? (data[16] < 0.0273437537252903D ? 0.0F : (data[9] < 22.5D ? 1.0F : 0.0F)) : 0.0F) : (data[20] < 0.0644531324505806D ? (data[9] < 22.5D ? (data[26] < 0.5000000596046448D ? 0.0F : 1.0F) : 0.0F) : 0.0F)));
    return pred;
  }

}
