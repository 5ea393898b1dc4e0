/*
 * Returns 1.0 when data[55] < 0.5 and data[54] >= 0.5. Rows with data[55] >= 0.5 or NaN get 0.0 if
 * data[6] < 9 and 0.5714286 otherwise. The remaining rows descend a single-line chain ending in
 * 0.0, 1.0 or 0.33333334.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_69_class_1 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // Within the chain, data[42] >= 99.9041 routes to data[1] < 879.5, which gives 0.33333334.
      // Below that data[42] cut, 1.0 needs data[37] < 625.5, data[23] < 0.09375, data[47] in
      // GRPSPLIT0, data[7] < 1.0687 and data[53] >= 0.5.
      pred = data[55] < 0.5
         ? (
            data[54] < 0.5
               ? (data[1] < 443.5 ? 0.0F : (data[42] < 99.90406799316406 ? (data[37] < 625.5 ? (data[23] < 0.0937500074505806 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? 0.0F : (data[7] < 1.06873619556427 ? (data[53] < 0.5 ? 0.0F : 1.0F) : 0.0F)) : 0.0F) : 0.0F) : (data[1] < 879.5 ? 0.33333334F : 0.0F)))
               : 1.0F
         )
         : (data[6] < 9.0 ? 0.0F : 0.5714286F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
