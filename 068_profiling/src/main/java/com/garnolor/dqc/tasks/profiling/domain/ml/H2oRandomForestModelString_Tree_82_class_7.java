/*
 * Scores one feature row with a fixed decision tree. After a data[5] threshold, a GRPSPLIT0 lookup
 * on the data[47] code returns 1 early. The remaining numeric tests on data[7], data[23], data[12]
 * and data[21] return 1 only when all of them fall on the right side.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_7 {
  static final double score0(double[] data) {
    double pred;
     if (data[5] < 14.337387084960938f) {
        pred =  0.0f;
        return pred;
    } else {
        // 32 is the bit offset passed to the lookup; a NaN in data[47] is cast to code 0 first.
        if (GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[47])) {
          pred =  1.0f;
          return pred;
        } else {
          if (data[7] < 1.6699004173278809f) {
              pred =  0.0f;
              return pred;
          } else {
            if (data[23] < 0.9335938692092896f) {
                pred =  0.0f;
                return pred;
            } else {
              if (data[12] < 3.5f) {
                // For example, data[7]=2, data[23]=0.95, data[12]=2 and data[21]=0.4 return 1.
                if (data[21] < 0.5000000596046448f) {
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
            }
          }
        }
    }
  }

  // bitsets follow (categorical feature decisions)
  public static final byte[] GRPSPLIT0 = 
  {(byte)1};
  // bitsets end

}
