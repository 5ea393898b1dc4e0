/*
 * Returns 0.0 or 1.0 for one feature row by a fixed decision tree. data[48] is tested against
 * GRPSPLIT0 when data[7] is below about 2.988, and against GRPSPLIT1 otherwise. On that upper side
 * a non-member still gets 1.0 when data[28] and data[50] are not below about 0.158 and 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_0 {
  static final double score0(double[] data) {
    double preds;
    if(data[7] < 2.987556219100952F) {
      if(GenModel.bitSetContains(GRPSPLIT0,0,(int)(data[48]))) preds = 1.0F;
      else                                 preds = 0.0F;
    } else {
      if(GenModel.bitSetContains(GRPSPLIT1,0,(int)(data[48]))) preds =     1.0F;
      else {
        if(data[28] < 0.1582031399011612F) preds = 0.0F;
        else {
          if(data[50] < 0.5F) preds = 0.0F;
          else              preds = 1.0F;
        }
      }
    }
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,3,0};
  public static final byte[] GRPSPLIT1 = new byte[]{-32,0,0,0};
}
