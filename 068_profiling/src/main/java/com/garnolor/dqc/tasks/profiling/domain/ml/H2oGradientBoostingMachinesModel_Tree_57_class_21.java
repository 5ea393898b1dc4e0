/*
 * Evaluates a fixed decision tree whose root sends a data[41] equal to 2.0 straight to 0.07057116.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_21 {
   static final double score0(double[] data) {
      // Example: with data[9] below 9.5, a data[39] of 49.5 or more returns -0.097514994.
      double pred = data[41] != 2.0 ? (data[9] < 9.5 ? (data[39] < 49.5 ? (data[5] < 5.062500476837158 ? (data[39] < 19.5 ? -0.09565292F : -0.095656864F) : -0.09572344F) : -0.097514994F) : (data[39] < 37.5 ? (data[39] < 25.5 ? (data[10] != 2.0 ? -0.008670757F : -0.09572237F) : -0.09644527F) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? -0.09587888F : (data[1] < 286.5 ? 0.08614828F : -0.025767652F)))) : 0.07057116F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 1};
}
