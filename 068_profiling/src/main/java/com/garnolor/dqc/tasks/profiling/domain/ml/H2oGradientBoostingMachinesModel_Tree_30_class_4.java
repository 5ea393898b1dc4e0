/*
 * Scores one row with a decision tree whose one categorical test reads data[49] against GRPSPLIT0,
 * at offset 2, and returns the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_4 {
   static final double score0(double[] data) {
      // Example: data[58]=0 and data[36]=1000 fail the 968.5 test and yield 0.071376875, so only
      // rows below 968.5 reach the data[5] and bit-set tests.
      return data[58] < 0.5D ? (data[36] < 968.5D ? (data[5] < 4.556636333465576D ? (data[29] < 0.0195312537252903D ? (data[5] < 3.0394022464752197D ? -0.09608637F : -0.09567896F) : 0.06599502F) : (!GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[49]) ? (data[22] < 0.0007416931330226362D ? -0.09579101F : -0.096009545F) : 0.07540418F)) : 0.071376875F) : 0.097900994F;
   }

   public static final byte[] GRPSPLIT0;

   static {
      GRPSPLIT0 = new byte[]{13, 0, 50, 33, 1};
   }
}
