/*
 * Scores one feature row with a fixed decision tree that returns 0 or 1. A data[82] value at or
 * above 0.5 hands the result to a single data[2] threshold. Otherwise a GRPSPLIT0 lookup on the
 * data[48] code decides it, followed by data[29], data[80] and data[6].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_83_class_18 {
  static final double score0(double[] data) {
    double pred;
     if (data[82] < 0.5f) {
        if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) {
          pred =  1.0f;
          return pred;
        } else {
          if (data[29] < 0.003906250465661287f) {
            if (data[80] < 0.5f) {
              if (data[6] < 17.5f) {
                // This is an exact equality inside the data[6] < 17.5 band: only 5.0 returns 1, so
                // 5.5 or 4 return 0.
                if (data[6] == 5.0f) {
                    pred =  1.0f;
                    return pred;
                } else {
                    pred =  0.0f;
                    return pred;
                }
              } else {
                  pred =  0.0f;
                  return pred;
              }
            } else {
                pred =  1.0f;
                return pred;
            }
          } else {
              pred =  0.0f;
              return pred;
          }
        }
    } else {
      if (data[2] < 69.5f) {
          pred =  0.0f;
          return pred;
      } else {
          pred =  1.0f;
          return pred;
      }
    }
  }

  // bitsets follow (categorical feature decisions)
  public static final byte[] GRPSPLIT0 = 
  {(byte)8, (byte)8, (byte)0, (byte)0};
  // bitsets end

}
