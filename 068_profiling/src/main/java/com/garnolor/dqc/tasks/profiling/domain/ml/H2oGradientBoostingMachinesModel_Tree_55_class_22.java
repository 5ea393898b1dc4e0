/*
 * Evaluates one decision tree of numeric and equality tests and returns the leaf value it reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_55_class_22 {
  static final double score0(double[] data) {
    // Example: data[14]=0.6 returns 0.095711224, and data[14]=0.1 with data[5]=60 returns
    // 0.095168404. A NaN in data[14] or data[5] fails the < test and takes those same positive
    // leaves.
    double pred = (data[14] < 0.5205078721046448 ?
                    (data[5] < 59.68450164794922 ?
                    (data[10] != 2.0f ?
                      (data[9] != 10.0f ?
                        (data[71] < 0.5f ? -0.09565577f :
                        -0.09566043f) :
                        (data[75] < 0.5f ? -0.09565751f :
                      -0.095652685f)) :
                      (data[2] < 892.5f ? -0.09565668f :
                      -0.095661625f)) :
                      0.095168404f) :
                      0.095711224f);
    return pred;
  }
}
