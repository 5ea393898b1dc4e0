/*
 * Returns 0.0 whenever data[7] is not below about 1.0045. Below it, data[65] not below 0.5 gives
 * 1.0; otherwise 1.0 needs data[23] not below about 0.984, data[47] in GRPSPLIT0 and data[9] below
 * 88.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_6 {
  static final double score0(double[] data) {
    double preds;
    if(data[7] < 1.004549503326416F) {
      if(data[65] < 0.5F) {
        if(data[23] < 0.9843751192092896F) preds = 0.0F;
        else {
          if(GenModel.bitSetContains(GRPSPLIT0,0,(int)(data[47]))) {
            if(data[9] < 88.0F) preds = 1.0F;
            else                preds = 0.0F;
          } else {
            preds = 0.0F;
          }
        }
      } else
        preds = 1.0F;
    } else {
      preds = 0.0F;
    }
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
}
