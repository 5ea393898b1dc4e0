/*
 * Scores one feature row with a fixed decision tree and returns 0 or 1. A data[64] value at or
 * above 0.5 decides 1 at once; otherwise data[6], data[5], a GRPSPLIT0 lookup on the data[49]
 * code, data[12] and data[63] are checked in that order.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_5 {
  static final double score0(double[] data) {
    double pred;
     // A NaN here compares false and returns 1 through the else branch.
     if (data[64] < 0.5f) {
        if (data[6] < 15.0f) {
            pred =  0.0f;
            return pred;
        } else {
          if (data[5] < 18.78318214416504f) {
              // A code in the set returns 1 without consulting data[12] or data[63].
              if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) {
                pred =  1.0f;
                return pred;
              } else {
                if (data[12] < 2.0f) {
                  if (data[63] < 0.5f) {
                      pred =  0.0f;
                      return pred;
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
              pred =  0.0f;
              return pred;
          }
        }
    } else {
        pred =  1.0f;
        return pred;
    }
  }

  // bitsets follow (categorical feature decisions)
  public static final byte[] GRPSPLIT0 = 
  {(byte)8, (byte)0, (byte)0, (byte)0};
  // bitsets end

}
