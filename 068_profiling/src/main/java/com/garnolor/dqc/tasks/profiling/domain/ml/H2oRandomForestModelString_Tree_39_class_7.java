/*
 * Returns 0.0, 1.0 or 0.33333334 for one feature row by a fixed decision tree. data[68] not below
 * 0.5, or data[49] in GRPSPLIT0, gives 1.0 at once. Otherwise data[27] and data[37] gate tests on
 * data[67], data[12], data[8], data[25] and a data[47] set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_7 {
  static final double score0(double[] data) {
    double preds;
    if(data[68] < 0.5F) {
      if(!GenModel.bitSetContains(GRPSPLIT0,0,(int)(data[49]))) {
        if(data[27] < 0.1796875149011612F) {
          if(data[37] < 625.5F) preds = 0.0F;
          else {
            if(data[67] < 0.5F) {
              if(data[12] < 1.5F) {
                // The fractional leaf 0.33333334 is reached only with data[67] below 0.5, data[12]
                // below 1.5 and data[8] below 23.
                if(data[8] < 23.0F) preds = 0.33333334F;
                else                  preds = 0.0F;
              } else {
                if(data[25] < 0.0028000003658235073F) {
                  if(GenModel.bitSetContains(GRPSPLIT1,0,(int)(data[47]))) preds = 1.0F;
                  else                     preds = 0.0F;
                } else
                  preds = 0.0F;
              }
            } else {
              preds = 1.0F;
            }
          }
        } else {
          preds = 0.0F;
        }
      } else
        preds = 1.0F;
    } else {
      preds = 1.0F;
    }
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,32,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
}
