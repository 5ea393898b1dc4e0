/*
 * Scores one row with a fixed decision tree whose root asks whether the data[48] code is in
 * GRPSPLIT0. Codes outside it return -0.09637002 at once, while members descend through repeated
 * data[39] cuts.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_21 {
   static final double score0(double[] data) {
      // Example: a member code with data[39] = 45 passes the 41.0 test and stops below 48.5 at
      // 0.09581389.
      double pred =
         !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])
            ? -0.09637002F
            : (data[39] < 41.0
               ? (data[39] < 33.5
                  ? (data[39] < 22.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 2, (int)data[33]) ? -0.0957397F : 0.08930004F) : 0.042540733F)
                  : -0.09764376F)
               : (data[39] < 48.5
                  ? 0.09581389F
                  : (data[40] != 3.0 ? -0.031032696F : (data[4] < 800.5 ? 0.08057441F : -0.09570051F))));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, 47, -17, -2, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{17, 117, 1, -96, -52, 67, -39, 105, -79, 3};
}
