/*
 * Returns 0.0 or 1.0 for one feature row by a fixed decision tree. Reaching the final tests needs
 * data[30] not below about 0.590, data[10] exactly 1.0, data[2] below 948.5, data[9] not below
 * 11.5 and data[6] below 17.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_13 {
  static final double score0(double[] data) {
    double preds;
    if(data[30] < 0.5903320908546448F) preds = 0.0F;
    else {
      if(data[10] != 1.0F) preds = 0.0F;
      else {
        if(data[2] < 948.5F) {
          if(data[9] < 11.5F) preds = 0.0F;
          else {
            if(data[6] < 17.5F) {
              // data[2] from 919.5 up to 948.5 is settled by the data[47] set test, and lower
              // values by data[8] against 15.5.
              if(data[2] < 919.5F) {
                if(data[8] < 15.5F) preds = 0.0F;
                else              preds = 1.0F;
              } else {
                if(!GenModel.bitSetContains(GRPSPLIT0,0,(int)(data[47]))) preds =     0.0F;
                else               preds = 1.0F;
              }
            } else
              preds = 0.0F;
          }
        } else
          preds = 0.0F;
      }
    }
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
}
