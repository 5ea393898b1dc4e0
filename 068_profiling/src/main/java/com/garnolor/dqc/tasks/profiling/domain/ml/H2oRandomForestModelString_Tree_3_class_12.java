/*
 * Returns 1.0 only when data[30] is not below about 0.547, data[10] equals exactly 1.0, data[47]
 * is in GRPSPLIT0, and data[9], data[6] and data[2] are not below 28, 33.5 and 446.5. Every other
 * path returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_12 {
  static final double score0(double[] data) {
    double preds;
    if(data[30] < 0.5468750596046448F) preds = 0.0F;
    else {
      if(data[10] != 1.0F) preds = 0.0F;
      else {
        if(!GenModel.bitSetContains(GRPSPLIT0,0,(int)(data[47])))
          preds = 0.0F;
        else {
          if(data[9] < 28.0F) preds = 0.0F;
          else {
            if(data[6] < 33.5F) preds = 0.0F;
            else {
              if(data[2] < 446.5F) preds = 0.0F;
              else               preds = 1.0F;
            }
          }
        }
      }
    }
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
}
