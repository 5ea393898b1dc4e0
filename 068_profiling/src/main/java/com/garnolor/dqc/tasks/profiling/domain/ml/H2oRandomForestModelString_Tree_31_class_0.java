/*
 * Scores one decision tree whose root tests data[48] against GRPSPLIT0; a member returns 1.0 at
 * once, and others go down through numeric splits on data[6], data[29] and further features.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_0 {
   static final double score0(double[] data) {
      // Example: data[48] not in the set, data[6] = 30, data[29] = 0.5 and data[50] = 1 give 1.0.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (data[6] < 21.0 ? 0.0F : (data[29] < 0.003906250465661287 ? (data[12] < 5.5 ? 0.0F : (data[16] < 0.013513514772057533 ? (data[23] < 0.5000000596046448 ? 1.0F : 0.0F) : 0.0F)) : (data[50] < 0.5 ? (data[51] < 0.5 ? 0.0F : 1.0F) : 1.0F))) : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-32, 0, 35, 0};
}
