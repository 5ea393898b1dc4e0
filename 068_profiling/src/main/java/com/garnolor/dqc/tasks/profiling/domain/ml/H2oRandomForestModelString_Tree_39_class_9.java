/*
 * Returns 1.0 only when none of data[7], data[27] and data[29] is below its threshold (about
 * 3.319, 0.96875 and 0.8066). A NaN is never below, so it passes each test; any value below its
 * threshold gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_39_class_9 {
  static final double score0(double[] data) {
    double preds;
    if(data[7] < 3.31892728805542F) preds = 0.0F;
    else {
      if(data[27] < 0.9687501192092896F) preds = 0.0F;
      else {
        if(data[29] < 0.8066407442092896F) preds = 0.0F;
        else                 preds = 1.0F;
      }
    }
    return preds;
  }
}
