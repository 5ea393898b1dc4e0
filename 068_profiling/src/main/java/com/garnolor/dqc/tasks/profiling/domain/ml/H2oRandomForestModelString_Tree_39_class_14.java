/*
 * Scores one feature row with a fixed binary decision tree: score0 walks nested threshold tests
 * and category-set tests on entries of data and returns the value of the leaf it reaches, which
 * here is 0.0, 1.0, 0.5 or 0.36363637. The set tests read GRPSPLIT0 and GRPSPLIT1 through
 * GenModel.bitSetContains. score0 reads nothing besides its argument and these arrays, so calls
 * need no set-up or order.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_14 {
  static final double score0(double[] data) {
    double preds;
    // A less-than test is false when the value is NaN, so a NaN in data[76] takes the else branch
    // and returns 1.0. Every less-than split in this tree likewise sends NaN to its else side.
    if(data[76] < 0.5F) {
      if(data[41] < 27.0F) {
        if(data[27] < 0.009765625931322575F) {
          // The cast truncates data[34] toward zero, and turns NaN into 0, before its bit is
          // looked up in GRPSPLIT0.
          if(GenModel.bitSetContains(GRPSPLIT0,0,(int)(data[34]))) {
            if(data[7] < 1.0019402503967285F) {
              if(data[84] < 0.5F) {
                if(data[2] < 70.5F) {
                  preds = 0.0F;
                } else {
                  if(data[28] < 0.5000000596046448F) {
                    if(data[8] < 2.5F) {
                      preds = 0.5F;
                    } else {
                      if(data[41] < 9.0F) preds = 0.0F;
                      else              preds = 1.0F;
                    }
                  } else {
                    preds = 0.0F;
                  }
                }
              } else {
                preds = 0.0F;
              }
            } else {
              preds = 0.0F;
            }
          } else {
            preds = 0.0F;
          }
        } else {
          preds = 0.0F;
        }
      } else {
        if(data[37] < 40.5F) preds = 1.0F;
        else {
          if(data[29] < 0.9335938692092896F) preds = 0.0F;
          else {
            if(data[73] < 0.5F) {
              if(!GenModel.bitSetContains(GRPSPLIT1,0,(int)(data[48]))) {
                if(data[2] < 714.5F) {
                  if(data[74] < 0.5F) {
                    if(data[8] < 3.5F) {
                      // Reaching this leaf needs data[41] not below 27, data[37] not below 40.5
                      // and data[29] not below about 0.9336, among the other tests; data[75] below
                      // 0.5 then gives 0.36363637.
                      if(data[75] < 0.5F) preds = 0.36363637F;
                      else              preds = 0.0F;
                    } else {
                      preds = 0.0F;
                    }
                  } else {
                    preds = 0.0F;
                  }
                } else {
                  preds = 0.0F;
                }
              } else {
                preds = 1.0F;
              }
            } else {
              preds = 0.0F;
            }
          }
        }
      }
    } else {
      preds = 1.0F;
    }
    return preds;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{0,0,0,1};
}
