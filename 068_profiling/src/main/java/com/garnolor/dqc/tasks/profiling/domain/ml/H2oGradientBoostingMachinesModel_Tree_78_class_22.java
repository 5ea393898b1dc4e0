/*
 * Scores one fixed decision tree built only from numeric threshold and equality tests on d, with
 * no category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_78_class_22 {
  static final double score0(double[] d) {
    double pred = (d[14] < 0.5205078721046448) ? ((d[24] < 0.5009766221046448) ? ((d[10] != 2) ? ((d[71] < 0.5) ? ((d[9] < 13.5) ? -0.09565248f : -0.09565227f) : ((d[41] < 17.5) ? -0.095653065f : -0.09565227f)) : ((d[37] < 915.5) ? -0.09565267f : -0.09565315f)) : 0.08904744f) : 0.09565731f;
    return pred;
  }
}
