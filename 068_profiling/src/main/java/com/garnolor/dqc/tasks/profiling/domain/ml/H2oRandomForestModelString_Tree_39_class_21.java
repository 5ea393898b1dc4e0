/*
 * Returns 0.0 or 1.0 for one feature row by a fixed decision tree. data[71] below 0.5 leads to
 * thresholds on data[41], data[37], data[29] and data[12]. Otherwise data[27], data[5] and
 * data[73] lead to a data[47] set test and further tests on data[39], data[9] and data[3].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_21 {
  static final double score0(double[] data) { 
    double preds;
    if(data[71] < 0.5F) {
      if(data[41] < 35.0F) preds = 0.0F;
      else {
        if(data[37] < 79.5F) {
          if(data[29] < 0.5000000596046448F) preds = 0.0F;
          else {
            if(data[12] < 4.0F) preds = 1.0F;
            else              preds = 0.0F;
          }
        } else
          preds = 0.0F;
      }
    } else {
      if(data[27] < 0.0322265662252903F) {
        if(data[5] < 9.89159107208252F) {
          if(data[73] < 0.5F) {
            if(GenModel.bitSetContains(GRPSPLIT0,0,(int)(data[47])))
              preds = 1.0F;
            else {
              if(data[39] < 33.5F) preds = 0.0F;
              else {
                // Only data[9] exactly equal to 10.0 continues to the data[3] test; any other
                // value, NaN included, gives 0.0.
                if(data[9] != 10.0F) preds = 0.0F;
                else {
                  if(data[3] < 35.5F) preds = 1.0F;
                  else              preds = 0.0F;
                }
              }
            }
          } else {
            preds = 1.0F;
          }
        } else
          preds = 0.0F;
      } else {
        preds = 0.0F;
      }
    }
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,0,1};
}
