/*
 * Scores one decision tree whose root splits on data[22] below 4.635582e-05; on the low side, one
 * deep branch checks data[33] against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_30_class_2 {
   static final double score0(double[] data) {
      // Example: data[22] = 0.001 and data[27] = 0.1 reach the data[22] < 0.00276 test and return
      // 1.0.
      double pred = data[22] < 4.635582081391476e-05 ? (data[9] < 17.5 ? (data[42] < 89.73410034179688 ? (data[12] != 1.0 ? 0.0F : (data[4] < 143974.0 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33]) ? 0.0F : 1.0F))) : 0.0F) : (data[56] < 0.5 ? (data[57] < 0.5 ? 0.0F : 1.0F) : 1.0F)) : (data[27] < 0.2695312798023224 ? (data[22] < 0.00276191346347332 ? 1.0F : (data[2] < 167.5 ? 0.0F : (data[9] < 22.5 ? 0.0F : (data[22] < 0.00534859299659729 ? 0.0F : 1.0F)))) : 0.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
