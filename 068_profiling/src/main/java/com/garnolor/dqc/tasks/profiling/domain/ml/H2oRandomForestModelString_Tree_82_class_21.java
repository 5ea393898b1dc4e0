/*
 * Walks one fixed decision tree over a numeric feature array and returns the leaf it reaches,
 * which is always 0 or 1 here. Numeric features are compared against float thresholds. The
 * features at indices 35, 49 and 48 are cast to int and tested for membership in the static byte
 * bitsets through GenModel.bitSetContains. The method keeps no state between calls, and the
 * bitsets below are the only shared data.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_21 {
  /**
   * data must have at least 50 entries on the branches that read index 49; a shorter array throws
   * ArrayIndexOutOfBoundsException there.
   */
  static final double score0(double[] data) {
    double pred;
     // Any comparison with NaN is false, so a NaN in data[39] takes the else branch; for example
     // 40.0 goes left and 40.5 goes right.
     if (data[39] < 40.5f) {
        // The cast truncates toward zero and turns NaN into 0, so a missing value is looked up as
        // code 0; 70 is the bit offset handed to the lookup.
        if (GenModel.bitSetContains(GRPSPLIT0, 70, (int) data[35])) {
            pred =  1.0f;
            return pred;
        } else {
          if (data[9] < 11.5f) {
            if (data[37] < 235.5f) {
                pred =  0.0f;
                return pred;
            } else {
              if (data[7] < 1.0019402503967285f) {
                if (data[2] < 446.5f) {
                  if (data[27] < 0.42500004172325134f) {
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
        if (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) {
          if (data[5] < 8.113272666931152f) {
              if (data[42] < 92.56442260742188f) {
                // The nested ternaries form a small subtree. A code outside GRPSPLIT2 gives 0.
                // Inside it, data[39] at or above 563.5 gives 0; otherwise data[41] below 39 gives
                // 1, and failing that data[36] below 1.5 gives 0 and anything else gives 1.
                pred = !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])
                      ?  0.0f
                      : data[39] < 563.5f
                      ?   data[41] < 39.0f
                      ?   1.0f
                      :   data[36] < 1.5f
                      ?   0.0f
                      :   1.0f
                      :  0.0f;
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
            pred =  0.0f;
            return pred;
        }
    }
  }

  // bitsets follow (categorical feature decisions)
  public static final byte[] GRPSPLIT0 = 
  {(byte)1};
  public static final byte[] GRPSPLIT1 = 
  {(byte)1, (byte)0, (byte)16, (byte)0};
  public static final byte[] GRPSPLIT2 = 
  {(byte)1, (byte)32, (byte)0, (byte)0};
  // bitsets end

}
