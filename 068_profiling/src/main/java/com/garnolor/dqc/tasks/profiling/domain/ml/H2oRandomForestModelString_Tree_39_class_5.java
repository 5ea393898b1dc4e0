/*
 * Returns 0.0 or 1.0 for one feature row by a fixed decision tree. When data[7] is below about
 * 0.501, the result is 1.0 only if data[47] is in GRPSPLIT0 and data[49] is in GRPSPLIT1.
 * Otherwise data[62] not below 0.5 gives 1.0; below it, data[16] and further thresholds choose the
 * leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_5 {
  static final double score0(double[] data) {
    double preds;
    if(data[7] < 0.5009701251983643F) {
      if(GenModel.bitSetContains(GRPSPLIT0,0,(int)(data[47])))
        if(GenModel.bitSetContains(GRPSPLIT1,0,(int)(data[49])))
          preds = 1.0F;
        else
          preds = 0.0F;
      else
        preds = 0.0F;
    } else {
      if(data[62] < 0.5F) {
        // data[16] is split at three points: 0.0024567, 0.0039063 and 0.0194702. For example,
        // 0.003 lands between the first two and goes on to the data[28] test.
        if(data[16] < 0.003906250465661287F) {
          if(data[16] < 0.0024566652718931437F) preds = 0.0F;
          else {
            if(data[28] < 0.5000000596046448F) preds = 1.0F;
            else                 preds = 0.0F;
          }
        } else {
          if(data[82] < 0.5F) {
            if(data[16] < 0.0194702185690403F) {
              if(data[12] < 1.5F)
                if(data[2] < 714.5F) preds = 0.0F;
                else {
                  if(data[64] < 0.5F) {
                    if(data[23] < 0.5000000596046448F) preds = 1.0F;
                    else                 preds = 0.0F;
                  } else
                    preds = 1.0F;
                }
              else
                preds = 0.0F;
            } else
              preds = 0.0F;
          } else
            preds = 0.0F;
        }
      } else
        preds = 1.0F;
    }
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,4,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{8,0,0,0};
}
