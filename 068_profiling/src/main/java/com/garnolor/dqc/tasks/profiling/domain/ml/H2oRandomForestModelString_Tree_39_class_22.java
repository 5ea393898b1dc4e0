/*
 * Returns 0.0 when data[7] is at or above about 1.0959, or is NaN. Below it, checked in this
 * order, data[89] not below 0.5, data[20] not below about 0.4746 or data[6] not below 57.5 gives
 * 1.0; otherwise the result is 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_39_class_22 {
  static final double score0(double[] data) {
    double preds;
    if(data[7] < 1.095872163772583F) {
      if(data[89] < 0.5F) {
        if(data[20] < 0.4746094346046448F) {
          if(data[6] < 57.5F) preds = 0.0F;
          else              preds = 1.0F;
        } else
          preds = 1.0F;
      } else
        preds = 1.0F;
    } else {
      preds = 0.0F;
    }
    return preds;
  }
}
