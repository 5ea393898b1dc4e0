/*
 * Scores one feature row with a fixed decision tree split first on data[0] at 601.5. The low side
 * uses data[8], data[1], data[73] and data[12]. The high side uses data[41], data[9], data[27],
 * data[75] and a GRPSPLIT0 lookup on the data[47] code, with fractional leaves 0.25 and 0.7777778.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_83_class_21 {
  static final double score0(double[] data) {
    double pred;
     if (data[0] < 601.5f) {
      if (data[8] < 3.0f) {
          pred =  1.0f;
          return pred;
      } else {
          if (data[1] < 333.5f) {
            if (data[73] < 0.5f) {
                pred =  0.0f;
                return pred;
            } else {
                pred = data[12] < 1.5f
                    ?   1.0f
                    :  0.0f;
                return pred;
            }
          } else {
              pred =  0.0f;
              return pred;
          }
      }
    } else {
      if (data[41] < 35.0f) {
        // Together with the previous test, this isolates data[41] in [33.5, 35). For example, 34
        // reaches the data[9] check and returns 0.25 when data[9] is below 11.5.
        if (data[41] < 33.5f) {
            pred =  0.0f;
            return pred;
        } else {
          pred = data[9] < 11.5f
              ?  0.25f
              :  0.0f;
          return pred;
        }
      } else {
        if (data[9] < 22.5f) {
            if (data[27] < 0.5000000596046448f) {
              if (data[75] < 0.5f) {
                // With data[75] below 0.5, the data[47] code decides: a code in GRPSPLIT0 gives
                // 0.7777778, and any other code gives 0.
                pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                      ?  0.0f
                      :  0.7777778f;
                return pred;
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
      }
    }
  }

  // bitsets follow (categorical feature decisions)
  public static final byte[] GRPSPLIT0 = 
  {(byte)1, (byte)0, (byte)0, (byte)0};
  // bitsets end

}
