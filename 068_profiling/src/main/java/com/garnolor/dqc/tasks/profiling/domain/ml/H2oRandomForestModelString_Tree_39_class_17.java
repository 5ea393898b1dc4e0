/*
 * Returns 0.0 or 1.0 for one feature row by a fixed decision tree. data[7] at or above about
 * 1.0045, or NaN, gives 0.0, and below it data[47] in GRPSPLIT0 gives 1.0. Otherwise thresholds on
 * data[25], data[1] and data[37], a GRPSPLIT1 test on data[48] and further thresholds choose the
 * leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_17 {
  static final double score0(double[] data) {
    double preds;
    if(data[7] < 1.004549503326416F) {
      if(GenModel.bitSetContains(GRPSPLIT0,0,(int)(data[47])))
        preds = 1.0F;
      else {
        if(data[25] < 0.005859375931322575F) {
          if(data[1] < 222.5F) {
            if(data[37] < 79.5F) preds = 0.0F;
            else {
              if(GenModel.bitSetContains(GRPSPLIT1,0,(int)(data[48]))) {
                // data[30] is split twice. Below 0.95 it goes on to the data[16], data[23] and
                // data[13] tests, from 0.95 up to 0.98625 it gives 0.0, and higher values give
                // 1.0.
                if(data[30] < 0.9500001072883606F) {
                  if(data[16] < 0.006355932913720608F) {
                    if(data[23] < 0.15000002086162567F) {
                      if(data[13] < 0.5F) preds = 0.0F;
                      else              preds = 1.0F;
                    } else
                      preds = 0.0F;
                  } else
                    preds = 0.0F;
                } else {
                  if(data[30] < 0.9862501621246338F) preds = 0.0F;
                  else              preds = 1.0F;
                }
              } else
                preds = 0.0F;
            }
          } else
            preds = 0.0F;
        } else {
          preds = 0.0F;
        }
      }
    } else
      preds = 0.0F;
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{54,72,4,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
}
