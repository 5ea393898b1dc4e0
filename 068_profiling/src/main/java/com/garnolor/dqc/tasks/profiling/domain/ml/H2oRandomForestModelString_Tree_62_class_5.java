/*
 * Walks one fixed decision tree over the feature array data and returns the leaf it reaches,
 * either 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_5 {
   static final double score0(double[] data) {
      // A NaN entry fails every < test and so takes the second branch; data[39] equal to exactly
      // 100.0 skips straight to the data[30] test.
      double pred = (double)(data[39] != 100.0D ? (data[63] < 0.5D ? (data[30] < 0.9960938692092896D ? 0.0F : (data[16] < 0.007812500931322575D ? (data[25] < 0.2734375298023224D ? (data[41] < 20.0D ? (data[62] < 0.5D ? 0.0F : 1.0F) : 0.0F) : 0.0F) : (data[37] < 937.5D ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? 0.0F : (data[42] < 93.85964965820312D ? (data[0] < 3000.5D ? 1.0F : 0.0F) : 0.0F))))) : 1.0F) : (data[30] < 0.7597657442092896D ? 0.0F : 1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
