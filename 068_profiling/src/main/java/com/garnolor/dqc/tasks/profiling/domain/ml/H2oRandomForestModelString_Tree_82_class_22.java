/*
 * Scores one feature row with a small fixed decision tree and returns 0 or 1, using a threshold on
 * data[5] and bitset lookups on the categorical codes in data[47] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_22 {
  static final double score0(double[] data) {
    double pred;
     if (data[5] < 45.01337432861328f) {
        // On this branch the bitset test decides the leaf directly: a data[47] code outside
        // GRPSPLIT0, read with bit offset 35, gives 0.
        pred = !GenModel.bitSetContains(GRPSPLIT0, 35, (int) data[47])
              ?  0.0f
              : 1.0f;
        return pred;
    } else {
          if (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) {
            pred =   1.0f;
            return pred;
          } else {
            if (data[21] < 0.5000000596046448f) {
                pred =  1.0f;
                return pred;
            } else {
                pred =  0.0f;
                return pred;
            }
          }
    }
  }

  // bitsets follow (categorical feature decisions)
  public static final byte[] GRPSPLIT0 = 
  {(byte)3};
  public static final byte[] GRPSPLIT1 = 
  {(byte)0, (byte)0, (byte)0, (byte)2};
  // bitsets end

}
