/*
 * Returns one leaf value for a feature row from a fixed decision tree that uses only threshold and
 * exact-equality tests, with no bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_26_class_6 {
  static final double score0(double[] data) {
    // The != tests send NaN down their first branch. With columns 65, 37 and 9 at 0, column 21 =
    // 0.5 returns 0.08998419.
    double pred =  (data[65] < 0.5f ?
                        (data[37] < 4995.0f ?
                             (data[9] < 44.5f ?
                                  (data[21] < 0.3906250596046448f ?
                                       (data[6] != 9.0f ? -0.09581909f : -0.09594202f) :
                                       0.08998419f) :
                                  (data[10] != 1.0f ? -0.09958384f : -0.09595475f)) :
                             0.094693735f) :
                        0.09786363f);
    return pred;
  }
}
