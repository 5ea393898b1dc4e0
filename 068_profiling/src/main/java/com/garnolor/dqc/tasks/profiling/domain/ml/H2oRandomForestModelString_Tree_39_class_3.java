/*
 * Returns 0.0 or 1.0 for one feature row by a fixed decision tree. data[7] below about 2.327 is
 * decided by data[26], data[10] and data[28]. Higher data[7] is decided by data[37], data[29], an
 * equality test on data[12], a second data[7] split and tests on data[5] and data[23].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_39_class_3 {
  static final double score0(double[] data) {
    double preds;
    if(data[7] < 2.3274238109588623F) {
      if(data[26] < 0.0634765699505806F) {
        if(data[10] < 1.5F) preds = 0.0F;
        else {
          if(data[28] < 0.5000000596046448F) preds = 0.0F;
          else              preds = 1.0F;
        }
      } else {
        if(data[28] < 0.7968751192092896F) preds = 1.0F;
        else                preds = 0.0F;
      }
    } else {
      if(data[37] < 430.0F) {
        if(data[29] < 0.0410156287252903F) {
          // Every value except exactly 7.0 gives 1.0, NaN included.
          if(data[12] != 7.0F) preds = 1.0F;
          else               preds = 0.0F;
        } else {
          if(data[7] < 3.0697059631347656F) preds = 1.0F;
          else {
            if(data[5] < 29.45309066772461F) preds = 0.0F;
            else {
              if(data[23] < 0.5000000596046448F) preds = 0.0F;
              else              preds = 1.0F;
            }
          }
        }
      } else {
        preds = 0.0F;
      }
    }
    return preds;
  }
}
