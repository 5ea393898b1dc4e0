/*
 * Returns 0.0 or 1.0 for one feature row by a fixed decision tree. data[7] below about 1.122 is
 * settled by the data[35] set test and a threshold on data[36]. Above it, data[12], data[57],
 * data[29] and a second data[7] split lead to set tests on data[34] and data[49], or to an
 * equality test on data[9].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_2 {
  static final double score0(double[] data) {
    double preds;
    if(data[7] < 1.1219643354415894F) {
      if(GenModel.bitSetContains(GRPSPLIT0,0,(int)(data[35]))) preds = 1.0F;
      else {
        if(data[36] < 131612.5F) preds = 0.0F;
        else              preds = 1.0F;
      }
    } else {
      if(data[12] < 2.5F) preds = 0.0F;
      else {
        if(data[57] < 0.5F) {
          if(data[29] < 0.9882813692092896F) preds = 0.0F;
          else {
            if(data[7] < 1.5177502632141113F) {
              if(GenModel.bitSetContains(GRPSPLIT1,0,(int)(data[34]))) {
                if(data[50] < 0.5F) {
                  if(GenModel.bitSetContains(GRPSPLIT2,0,(int)(data[49])))
                    preds = 1.0F;
                  else {
                    // data[22] forms three bands: below 0.0087025 gives 1.0, from there up to
                    // 0.0098566 gives 0.0, and higher values give 1.0. For example, 0.009 lands in
                    // the middle band.
                    if(data[22] < 0.008702532388269901F) preds = 1.0F;
                    else {
                      if(data[22] < 0.00985664688050747F) preds = 0.0F;
                      else              preds = 1.0F;
                    }
                  }
                } else
                  preds = 0.0F;
              } else
                preds = 0.0F;
            } else {
              // Only a value exactly equal to 19.0 gives 1.0; NaN compares unequal and gives 0.0.
              if(data[9] != 19.0F) preds = 0.0F;
              else {
                preds = 1.0F;
              }
            }
          }
        } else
          preds = 1.0F;
      }
    }
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,1,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[]{0,16,2,0};
}
