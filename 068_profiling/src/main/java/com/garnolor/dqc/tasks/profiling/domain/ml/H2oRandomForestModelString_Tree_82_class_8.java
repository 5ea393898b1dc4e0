/*
 * Scores one feature row with a fixed decision tree whose leaves are mostly decided by four bitset
 * lookups on the categorical codes in data[34], data[44], data[45] and data[32]. data[36] is split
 * twice, at 484.5 and then at 141, which creates three bands that each use a different lookup. The
 * result is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_8 {
  static final double score0(double[] data) {
    double pred;
     if (data[36] < 484.5f) {
      if (data[36] < 141.0f) {
        if (data[9] < 6.5f) {
          // Both lookups must succeed for a 1; failing either one gives 0.
          if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34])) {
            if (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44])) {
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
      } else {
          // For data[36] in [141, 484.5), the leaf is simply whether the data[45] code is in
          // GRPSPLIT2.
          pred =  GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[45])
              ?   1.0f
              :   0.0f
              ;
          return pred;
      }
    } else {
        if (data[58] < 0.5f) {
            // Offset 22 is passed with the eight-byte GRPSPLIT3; data[58] at or above 0.5 skips
            // the lookup and gives 0.
            pred = !GenModel.bitSetContains(GRPSPLIT3, 22, (int) data[32])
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
  {(byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = 
  {(byte)0, (byte)8, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT2 = 
  {(byte)0, (byte)0, (byte)7, (byte)0};
  public static final byte[] GRPSPLIT3 = 
  {(byte)3, (byte)0, (byte)5, (byte)0, (byte)0, (byte)0, (byte)0, (byte)64};
  // bitsets end

}
