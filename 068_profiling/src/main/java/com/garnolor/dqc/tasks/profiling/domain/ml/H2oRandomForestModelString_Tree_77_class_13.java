/*
 * Returns 1.0 only if data[5] is not below ~16.1157, data[6] < 19.0, data[11] is not below 16.5
 * and data[16] is not below ~0.03125; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_77_class_13 {
  static final double score0(double[] data) {
    double pred = (data[5] < (double) 16.115703582763672 ? (float) 0.0 : (data[6] < (double) 19.0 ?  (data[11] < (double) 13.5 ? (float) 0.0 :  (data[11] < (double) 16.5 ? (float) 0.0 : (data[16] < (double) 0.0312500037252903 ? (float) 0.0 : (float) 1.0))) : (float) 0.0));
    return pred;
  }
}
