/*
 * Returns the leaf constant of one fixed decision tree. data[59] splits the row first; the left
 * side then tests data[33] and data[47] codes against GRPSPLIT0 and GRPSPLIT1, and applies numeric
 * thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_20 {
   static final double score0(double[] data) {
      // A data[33] code in GRPSPLIT0, read with offset 1, ends at 0.09054401 without consulting
      // GRPSPLIT1. If data[59] is 0.5 or more, data[7] alone chooses between two positive leaves.
      double pred =
         data[59] < 0.5F
            ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[33])
               ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])
                  ? (data[37] < 859.5 ? -0.09566447F : -0.0956969F)
                  : (data[22] < 0.0011458334047347307F
                     ? (data[43] < 99.77679443359375 ? -0.09566843F : -0.095674664F)
                     : -0.0956839F))
               : 0.09054401F)
            : (data[7] < 1.2106778621673584F ? 0.025108201F : 0.09791741F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{99, -64, -1, -33, -17, -1, -17, -1, -3, 15};
   public static final byte[] GRPSPLIT1 = new byte[]{127, -17, -1, -2, -1, 31};
}
