/*
 * Returns 0.0 or 1.0 for one feature row by a fixed decision tree. data[7] below about 1.978 gives
 * 0.0 at once; otherwise category-set tests on data[47] and data[32], plus thresholds on other
 * entries, choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_15 {
  static final double score0(double[] data) {
    double preds;
    if(data[7] < 1.9777883291244507F) preds = 0.0F;
    else {
      // This brace-less if owns the whole data[6] block, and the else further down pairs with it,
      // handling rows whose data[47] is in GRPSPLIT0.
      if(!GenModel.bitSetContains(GRPSPLIT0,0,(int)(data[47])))
        if(data[6] < 13.5F) {
          if(data[11] < 5.5F) preds = 1.0F;
          else              preds = 0.0F;
        } else {
          if(data[4] < 4273.5F) preds = 0.0F;
          else {
            if(data[0] < 7178.5F) preds = 0.0F;
            else {
              if(data[37] < 3746.5F) preds = 0.0F;
              else              preds = 1.0F;
            }
          }
        }
      else {
        if(data[1] < 111.5F) {
          if(data[11] < 9.5F) preds = 1.0F;
          else {
            if(!GenModel.bitSetContains(GRPSPLIT1,0,(int)(data[32])))
              preds = 0.0F;
            else
              preds = 1.0F;
          }
        } else
          preds = 1.0F;
      }
    }
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,32,1};
  public static final byte[] GRPSPLIT1 = new byte[]{0,0,16,0};
}
