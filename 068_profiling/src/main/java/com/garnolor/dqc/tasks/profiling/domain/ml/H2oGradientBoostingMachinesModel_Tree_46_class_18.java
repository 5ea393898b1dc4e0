/*
 * Evaluates one fixed decision tree. Its root asks whether the data[47] code is in GRPSPLIT0, and
 * numeric comparisons then lead to a leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_18 {
   static final double score0(double[] data) {
      // For codes in the set, a data[6] below 7.0 yields 0.09581701; anything else, including NaN,
      // yields -0.016267255.
      double pred =
         !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
            ? (data[16] < 0.0322265662252903F
               ? (data[42] < 99.90406799316406
                  ? (data[10] != 2.0 ? (data[39] < 65.5 ? -0.095668316F : -0.09570975F) : (data[2] < 892.5 ? -0.09566098F : -0.0956766F))
                  : -0.095837176F)
               : (data[30] < 0.9863282442092896F ? -0.09565792F : 0.07363157F))
            : (data[6] < 7.0 ? 0.09581701F : -0.016267255F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 22, 2, 0};
}
