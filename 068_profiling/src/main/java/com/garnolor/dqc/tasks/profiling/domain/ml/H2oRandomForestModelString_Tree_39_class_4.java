/*
 * Returns 0.0 or 1.0 for one feature row by a fixed decision tree. data[58] not below 0.5 gives
 * 1.0 at once. Otherwise data[9] picks one of two branches: a data[31] set test with thresholds on
 * data[1] and data[3], or a branch gated by data[37] and data[7] that ends in set tests on
 * data[34], data[49] and data[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_4 {
  static final double score0(double[] data) {
    double preds;
    if(data[58] < 0.5F) {
      if(data[9] < 3.5F) {
        if(GenModel.bitSetContains(GRPSPLIT0,0,(int)(data[31]))) preds = 1.0F;
        else {
          if(data[1] < 222.5F) preds = 0.0F;
          else {
            if(data[3] < 96.5F) preds = 1.0F;
            else                preds = 0.0F;
          }
        }
      } else {
        if(data[37] < 79.5F) {
          if(data[7] < 1.8786380290985107F) {
            if(data[41] < 17.5F) {
              // Getting 1.0 here needs data[34] in GRPSPLIT1 and data[49] in GRPSPLIT2; failing
              // either gives 0.0.
              if(GenModel.bitSetContains(GRPSPLIT1,0,(int)(data[34]))) {
                if(GenModel.bitSetContains(GRPSPLIT2,0,(int)(data[49])))
                  preds = 1.0F;
                else
                  preds = 0.0F;
              } else
                preds = 0.0F;
            } else
              preds = 0.0F;
          } else {
            if(GenModel.bitSetContains(GRPSPLIT3,0,(int)(data[32]))) {
              if(data[27] < 0.4843750596046448F) preds = 1.0F;
              else                 preds = 0.0F;
            } else
              preds = 0.0F;
          }
        } else
          preds = 0.0F;
      }
    } else {
      preds = 1.0F;
    }
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,-128,64};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[]{0,0,-128,0};
  public static final byte[] GRPSPLIT3 = new byte[]{1,0,0,0};
}
