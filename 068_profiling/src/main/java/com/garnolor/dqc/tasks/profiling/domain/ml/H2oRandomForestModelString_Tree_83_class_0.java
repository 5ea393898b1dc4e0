/*
 * Scores one feature row with a fixed decision tree. A data[18] value at or above the first
 * threshold returns 1. Below it, the path splits on data[8], data[30], a GRPSPLIT0 lookup on the
 * data[49] code, data[7], data[95], data[1] and data[25]. All leaves are 0 or 1, and data needs at
 * least 96 entries on the deepest path.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_83_class_0 {
  static final double score0(double[] data) {
    double pred;
     // A NaN in data[18] fails the test and returns 1.
     if (data[18] < 0.05588867515325546f) {
      if (data[8] < 5.0f) {
        pred =  0.0f;
        return pred;
      } else {
          if (data[30] < 0.6367188096046448f) {
          pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])
                ?   0.0f
                :   1.0f
                ;
          return pred;
        } else {
          if (data[7] < 2.4839768409729004f) {
              pred =  0.0f;
              return pred;
          } else {
            if (data[95] < 0.5f) {
              // A data[1] value at or above 579 returns 1 without the data[25] check; below it,
              // data[25] must also be under 0.7.
              if (data[1] < 579.0f) {
                if (data[25] < 0.7000000476837158f) {
                    pred =   1.0f;
                    return pred;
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
        }
      }
    } else {
        pred =  1.0f;
        return pred;
    }
  }

  // bitsets follow (categorical feature decisions)
  public static final byte[] GRPSPLIT0 = 
  {(byte)0, (byte)-128, (byte)4, (byte)0};
  // bitsets end

}
