/*
 * Scores one feature row with a fixed decision tree. It combines thresholds on data[18], data[28],
 * data[6], data[23], data[12], data[37] and data[30] with four bitset lookups on the codes in
 * data[49], data[47], data[35] and data[32]. Leaves are 0, 1, 0.71428573 or 0.8235294.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_83_class_15 {
  static final double score0(double[] data) {
    double pred;
     // A NaN here fails the comparison and goes to the data[30] branch.
     if (data[18] < 0.003745117224752903f) {
      if (data[28] < 0.0390625074505806f) {
        if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) {
            pred =  1.0f;
            return pred;
        } else {
          if (data[6] < 9.5f) {
              pred =  0.0f;
              return pred;
          } else {
            // Because of the negation, rows whose data[47] code is outside GRPSPLIT1 take the
            // data[23] path. Rows inside it take the data[37] path with the fractional leaves.
            if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) {
              if (data[23] < 0.005000000819563866f) {
                  pred =  0.0f;
                  return pred;
              } else {
                  // For example, data[23]=0.1 with data[12]=2 returns 0, and with data[12]=4
                  // returns 1.
                  pred =  data[12] < 3.5f ?   0.0f :   1.0f;
                  return pred;
              }
            } else {
              // A data[37] value at or above 469.5 returns 0.8235294 without a lookup; below it,
              // the data[35] code must be in GRPSPLIT2 to give 0.71428573.
              if (data[37] < 469.5f) {
                  if (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35])) {
                  pred =  0.71428573f;
                  return pred;
              } else {
                  pred =  0.0f;
                  return pred;
              }
              } else {
                  pred =  0.8235294f;
                  return pred;
              }
            }
          }
        }
    } else {
        pred =  0.0f;
        return pred;
    }
    } else {
      if (data[30] < 0.2275390923023224f) {
        pred = !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[32])
              ?   0.0f
              :   1.0f
              ;
        return pred;
      } else {
          pred =  0.0f;
          return pred;
      }
    }
  }

  // bitsets follow (categorical feature decisions)
  public static final byte[] GRPSPLIT0 = 
  {(byte)0, (byte)0, (byte)0, (byte)1};
  public static final byte[] GRPSPLIT1 = 
  {(byte)0, (byte)0, (byte)0, (byte)1};
  public static final byte[] GRPSPLIT2 = 
  {(byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT3 = 
  {(byte)1, (byte)0, (byte)0, (byte)0};
  // bitsets end

}
