/*
 * Returns 0.0, 1.0, 0.7037037 or 0.75 for one feature row by a fixed decision tree. data[30] not
 * below about 0.00098 gives 0.0, and data[48] in GRPSPLIT0 gives 1.0. Otherwise data[28] and a
 * data[7] split send the row to one of two threshold chains, one with a 0.7037037 leaf and the
 * other with a 0.75 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_14 {
  static final double score0(double[] data) {
    double preds;
    if(data[30] < 0.0009765626164153218F) {
      if(!GenModel.bitSetContains(GRPSPLIT0,0,(int)(data[48]))) {
        if(data[28] < 0.003906250465661287F) {
          // Example: data[7] = 1.0, data[41] = 20, data[39] = 30, data[73] = data[75] = 0 and
          // data[40] = 5 pass each test down to 0.7037037.
          if(data[7] < 1.0228140354156494F) {
            if(data[41] < 17.5F) preds =  0.0F;
            else {
              if(data[39] < 65.5F) {
                if(data[73] < 0.5F) {
                  if(data[75] < 0.5F) {
                    if(data[40] < 11.5F) preds = 0.7037037F;
                    else                  preds = 0.0F;
                  } else {
                    preds = 0.0F;
                  }
                } else {
                  preds = 0.0F;
                }
              } else {
                preds = 1.0F;
              }
            }
          } else {
            if(data[11] < 15.5F) {
              if(data[37] < 937.5F) preds = 0.0F;
              else {  //data[37] >= 937.5F
                if(data[71] < 0.5F) preds = 0.0F;
                else               preds = 0.75F;
              }
            } else {  //data[11] >= 15.5F
              preds = 0.0F;
            }
          }
        } else {   //data[28] >= 0.003906250465661287F
          preds = 0.0F;
        }
      } else {
        preds = 1.0F;
      }
    } else {  //data[30] >= 0.0009765626164153218F
      preds = 0.0F;
    }
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,0,1};
}
