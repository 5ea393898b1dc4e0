/*
 * Returns 0, 1 or 0.962963 from threshold tests; data[37] is split at 995.5 and again at 937.5 on
 * the lower side.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_35_class_11 {
  static final double score0(double[] data) {
    double pred = (data[37] < 995.5 ? (data[8] < 9.0 ? 0.0F : (data[37] < 937.5 ? 0.0F : (data[63] < 0.5 ? (data[12] < 2.5 ? 1.0F : 0.0F) : 0.0F))) : (data[25] < 0.0029296879656612873 ? (data[10] != 1.0 ? 0.0F : (data[23] < 0.5000000596046448 ? 0.0F : 0.962963F)) : 0.0F));
    return pred;
  }

}
