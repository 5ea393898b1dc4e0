/*
 * Returns 1.0 when the int-cast value of data[32] is in GRPSPLIT0, tested with offset 22, and 0.0
 * otherwise; this tree has that single split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_8 {
  static final double score0(double[] data) {
    double preds;
    if(GenModel.bitSetContains(GRPSPLIT0,22,(int)(data[32]))) preds = 1.0F;
    else                                preds = 0.0F;
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{3,0,5,0,0,0,0,126};
}
