/*
 * Scores one feature row through a small decision tree that uses only numeric threshold and
 * equality tests on the double array.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_59_class_22 {
  static final double score0(double[] data) {
    // Column 14 at 0.5205 or above, or NaN, returns 0.09569104 directly; the != tests on columns
    // 10 and 9 are true for NaN, so a missing value there follows the first branch.
    double pred = (data[14] < 0.5205078721046448) ?
                   ((data[24] < 0.5009766221046448) ?
                     ((data[10] != 2.0) ?
                      ((data[9] != 10.0) ?
                        ((data[71] < 0.5) ?
                          -0.09565446F :
                          -0.09565669F) :
                        ((data[75] < 0.5) ?
                          -0.09565538F :
                          -0.09565247F)) :
                      ((data[37] < 915.5) ?
                        -0.09565506F :
                        -0.09565882F)) :
                    0.09072818F) :
                  0.09569104F;
    return pred;
  }
}
