/*
 * Scores one feature row with a fixed decision tree. A data[0] value below 601.5 returns the small
 * constant 0.005376344. Otherwise a GRPSPLIT0 hit on the data[34] code returns 1, and the rest
 * depends on data[30], data[5] and data[6].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_83_class_16 {
  static final double score0(double[] data) {
    double pred;
     // A NaN in data[0] fails the test and skips the constant leaf.
     if (data[0] < 601.5f) {
        pred =  0.005376344f;
        return pred;
    } else {
      if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34])) {
        pred =  1.0f;
        return pred;
      } else {
        if (data[30] < 0.9628907442092896f) {
            pred =  0.0f;
            return pred;
        } else {
          if (data[5] < 8.113272666931152f) {
            if (data[6] < 4.5f) {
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

  // bitsets follow (categorical feature decisions)
  public static final byte[] GRPSPLIT0 = 
  {(byte)122, (byte)33, (byte)0, (byte)0};
  // bitsets end

}
