/*
 * Scores one feature row with a fixed decision tree that first splits on data[5], then mixes
 * numeric thresholds with bitset lookups on the categorical codes in data[35] and data[32]. Every
 * leaf returns 0 or 1. The highest index read is data[84], so data needs at least 85 entries on
 * that path.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_4 {
  static final double score0(double[] data) {
    double pred;
     // A NaN in data[5] fails this test and goes to the right subtree.
     if (data[5] < 2.778318166732788f) {
        if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])) {
          if (data[58] < 0.5f) {
              if (data[84] < 0.5f) {
                if (data[59] < 0.5f) {
                    if (data[43] < 92.41072082519531f) {
                        pred =  1.0f;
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
          } else {
              pred =  1.0f;
              return pred;
          }
        } else {
            pred =  0.0f;
            return pred;
        }
    } else {
      if (data[58] < 0.5f) {
          if (data[37] < 79.5f) {
            if (data[9] < 22.5f) {
              // This is an exact equality on a value already known to be below 22.5: only 14.0
              // reaches the bitset test, and values such as 14.5 or 13 return 0.
              if (data[9] == 14.0f) {
                // GRPSPLIT1 is read with offset 0 at the truncated code from data[32]; a code
                // outside it gives a leaf of 0.
                pred = !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])
                      ?  0.0f
                      :  1.0f;
                return pred;
              } else {
                  pred =  0.0f;
                  return pred;
              }
            } else {
              if (data[6] < 7.0f) {
                  pred =  1.0f;
                  return pred;
              } else {
                  pred =  0.0f;
                  return pred;
              }
            }
          } else {
              pred =  0.0f;
              return pred;
          }
      } else {
          pred =  1.0f;
          return pred;
      }
    }
  }

  // bitsets follow (categorical feature decisions)
  public static final byte[] GRPSPLIT0 = 
  {(byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = 
  {(byte)1, (byte)0, (byte)0, (byte)0};
  // bitsets end

}
