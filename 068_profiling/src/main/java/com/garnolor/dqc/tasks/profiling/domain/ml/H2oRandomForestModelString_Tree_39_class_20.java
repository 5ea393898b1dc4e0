/*
 * Returns 1.0 when data[32] is in GRPSPLIT0, tested with offset 15. Otherwise it returns 1.0 if
 * data[35] is in GRPSPLIT1 and 0.0 if not.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_20 {
  static final double score0(double[] data) {
    double preds;
    if(!GenModel.bitSetContains(GRPSPLIT0,15,(int)(data[32])))
      if(GenModel.bitSetContains(GRPSPLIT1,0,(int)(data[35])))
        preds = 1.0F;
      else
        preds = 0.0F;
    else
      preds = 1.0F;
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{31,-42,97,108,127,-23,-19,-3};
  public static final byte[] GRPSPLIT1 = new byte[]{0,32,0,0};
}
