/*
 * Returns 0.9259259 only when data[30] is not below about 0.999, data[10] equals exactly 1.0 and
 * data[47] is in GRPSPLIT0. Every other path returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_11 {
  static final double score0(double[] data) {
    double preds;
    if(data[30] < 0.9990235567092896F) preds = 0.0F;
    else {
      if(data[10] != 1.0F) preds = 0.0F;
      else {
        if(!GenModel.bitSetContains(GRPSPLIT0,0,(int)(data[47])))
          preds = 0.0F;
        else
          preds = 0.9259259F;
      }
    }
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,16,0};
}
