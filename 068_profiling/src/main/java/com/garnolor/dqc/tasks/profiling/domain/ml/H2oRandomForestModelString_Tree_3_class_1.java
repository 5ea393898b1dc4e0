/*
 * Returns 0.0, 1.0 or 0.6666667. data[30] below about 0.999 gives 0.0, and after that data[52] not
 * below 0.5 gives 1.0. Otherwise 0.6666667 needs data[2] below 586, data[39] below 7.5, data[6]
 * below 17.5 and data[37] not below 313.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_3_class_1 {
  static final double score0(double[] data) {
    double preds;
    if(data[30] < 0.9990235567092896F) preds = 0.0F;
    else {
      if(data[52] < 0.5F) {
        if(data[2] < 586.0F) {
          if(data[39] < 7.5F) {
            if(data[6] < 17.5F) {
              if(data[37] < 313.5F) preds =  0.0F;
              else                preds = 0.6666667F;
            } else {
              preds = 0.0F;
            }
          } else {
            preds = 0.0F;
          }
        } else {
          preds = 0.0F;
        }
      } else {
        preds = 1.0F;
      }
    }
    return preds;
  }
}
