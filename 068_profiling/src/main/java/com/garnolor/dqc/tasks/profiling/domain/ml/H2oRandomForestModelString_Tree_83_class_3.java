/*
 * Scores one feature row with a fixed decision tree that returns 0 or 1. A data[96] value at or
 * above 0.5 returns 1, and so does a GRPSPLIT0 hit on the data[48] code. Otherwise a chain on
 * data[6], data[29], data[26], data[50], data[12] and data[25] decides. data[96] is read on every
 * call, so data needs at least 97 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_83_class_3 {
  static final double score0(double[] data) {
    double pred;
     if (data[96] < 0.5f) {
        if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) {
          pred =  1.0f;
          return pred;
        } else {
          if (data[6] < 17.5f) {
              pred =  0.0f;
              return pred;
          } else {
          if (data[29] < 0.7968751192092896f) {
            if (data[26] < 0.3671875596046448f) {
              if (data[50] < 0.5f) {
                // A data[12] value at or above 1.5 returns 1; below it, only data[25] at least 0.3
                // does. For example, data[12]=1 and data[25]=0.2 return 0.
                if (data[12] < 1.5f) {
                  if (data[25] < 0.30000004172325134f) {
                      pred =  0.0f;
                      return pred;
                  } else {
                      pred =  1.0f;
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
            } else {
                pred =  0.0f;
                return pred;
            }
          } else {
              pred =  0.0f;
              return pred;
          }
          }
        }
    } else {
        pred =  1.0f;
        return pred;
    }
  }

  // bitsets follow (categorical feature decisions)
  public static final byte[] GRPSPLIT0 = 
  {(byte)0, (byte)4, (byte)0, (byte)32};
  // bitsets end

}
