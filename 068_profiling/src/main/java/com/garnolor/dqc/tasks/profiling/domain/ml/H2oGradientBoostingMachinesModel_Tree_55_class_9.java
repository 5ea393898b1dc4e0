/*
 * Evaluates one decision tree of numeric thresholds and equality tests, and returns the leaf
 * value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_55_class_9 {
  static final double score0(double[] data) {
    // Example: data[6]=29 returns 0.09565928. Otherwise, data[10]=2 with data[37]=1000 returns
    // -0.09566241. A NaN in data[6] or data[10] counts as not equal and follows the first branch.
    double pred = (data[6] != 29.0f ?
                    (data[10] != 2.0f ?
                      (data[42] < 99.90406799316406 ?
                        (data[71] < 0.5f ?
                          (data[39] < 17.5f ? -0.0956559f :
                          -0.0956561f) :
                          (data[41] < 17.5f ? -0.09566255f :
                          -0.09565363f)) :
                          -0.09565695f) :
                          (data[37] < 937.5f ? -0.095655866f :
                        -0.09566241f)) :
                        0.09565928f);
    return pred;
  }
}
