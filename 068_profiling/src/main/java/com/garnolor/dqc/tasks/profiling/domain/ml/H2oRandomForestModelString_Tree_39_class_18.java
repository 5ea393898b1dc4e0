/*
 * Returns 0.0 or 1.0 for one feature row by a fixed decision tree. When data[7] is below about
 * 0.0861, only the data[47] set test decides. Otherwise data[12] below 1.5 leads to threshold
 * tests, chiefly on data[4], data[6] and data[30]; higher data[12] leads to tests on data[5],
 * data[39] and the data[49] set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_18 {
  static final double score0(double[] data) {
    double preds;
    if(data[7] < 0.08610424399375916F)
      if(GenModel.bitSetContains(GRPSPLIT0,0,(int)(data[47])))
        preds = 1.0F;
      else
        preds = 0.0F;
    else {
      if(data[12] < 1.5F) {
        // Example: data[4] = 5000 is not below 4273.5, data[30] = 1 is not below 0.5, and data[1]
        // = 3000 is below 4872.5, giving 1.0.
        if(data[4] < 4273.5F) {
          if(data[6] < 9.5F) {
            if(data[60] < 0.5F) {
              if(data[27] < 0.9687501192092896F) preds = 0.0F;
              else {
                if(data[41] < 20.0F) preds = 0.0F;
                else {
                  if(data[6] < 4.0F) preds = 0.0F;
                  else              preds = 1.0F;
                }
              }
            } else
              preds = 0.0F;
          } else
            preds = 0.0F;
        } else {
          if(data[30] < 0.5000000596046448F) preds = 0.0F;
          else {
            if(data[1] < 4872.5F) preds = 1.0F;
            else {
              if(data[16] < 0.0625000074505806F) preds = 0.0F;
              else              preds = 1.0F;
            }
          }
        }
      } else {
        if(data[5] < 8.113272666931152F) {
          if(data[39] < 9.5F) {
            // This call passes 2 as the offset argument, where the other set tests in this file
            // pass 0.
            if(GenModel.bitSetContains(GRPSPLIT1,2,(int)(data[49]))) preds = 1.0F;
            else {
              if(data[27] < 0.5000000596046448F) preds = 0.0F;
              else                 preds = 1.0F;
            }
          } else
            preds = 0.0F;
        } else
          preds = 0.0F;
      }
    }
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,4,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{-111,2,0,72};
}
