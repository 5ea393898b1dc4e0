/*
 * Returns 0.5121951 only when data[5] >= 16.1157, data[9] < 17.5 and the truncated data[48] is in
 * GRPSPLIT0. Every other path returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_68_class_13 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // A NaN in data[5] fails the comparison and so takes the right branch, where it still
      // reaches the data[9] test.
      pred = data[5] < 16.115703582763672
         ? 0.0F
         : (
            data[9] < 17.5
               ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? 0.0F : 0.5121951F)
               : 0.0F
         );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
