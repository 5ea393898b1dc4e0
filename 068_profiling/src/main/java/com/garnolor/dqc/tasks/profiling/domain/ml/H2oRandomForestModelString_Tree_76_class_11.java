/*
 * Returns one of three kinds of value. If data[8] is not exactly 9, a data[47] code in GRPSPLIT0
 * gives about 0.889 and any other code gives 0.0. If data[8] equals 9, a data[9] of at least 14.5
 * gives about 0.826, and anything else gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_11 {
   static final double score0(double[] data) {
      double pred;
      if (data[8] != 9.0D) {
         if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
            pred = 0.0F;
         } else {
            pred = 0.8888889F;
         }
      } else if (data[9] < 14.5D) {
         pred = 0.0F;
      } else {
         pred = 0.82608694F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
}
