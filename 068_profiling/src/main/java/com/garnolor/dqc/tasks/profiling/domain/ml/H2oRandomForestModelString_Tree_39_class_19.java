/*
 * Returns 1.0 only when data[7] is below about 1.0045, data[47] is in GRPSPLIT0 (tested with
 * offset 21), data[25] is below about 0.0098 and data[29] is not below about 0.5117. Every other
 * path returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_19 {
  static final double score0(double[] data) {
    double preds;
    if(data[7] < 1.004549503326416F)
      if(GenModel.bitSetContains(GRPSPLIT0,21,(int)(data[47])))
        if(data[25] < 0.009765625931322575F)
          if(data[29] < 0.5117188096046448F) preds = 0.0F;
          else              preds = 1.0F;
        else {
          preds = 0.0F;
        }
      else
        preds = 0.0F;
    else {
      preds = 0.0F;
    }
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,16};
}
