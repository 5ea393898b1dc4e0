/*
 * Scores a row through one small regression tree built only from numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_32_class_12 {
  static final double score0(double[] data) {
    // data[8] from 32.5 up to below 35.5 is the only range giving the positive 0.09651228, while
    // 35.5 or more gives -0.07761555.
    double pred = (data[8] < 35.5f ? (data[8] < 32.5f ? (data[5] < 31.98541259765625f ? (data[10] != 2.0f ? (data[6] != 9.0f ? -0.09572909f : -0.095787324f) : (data[37] < 915.5f ? -0.09570982f : -0.095774464f)) : -0.09632788f) : 0.09651228f) : -0.07761555f);
    return pred;
  }
}
