/*
 * Returns the leaf value of one fixed decision tree for a feature row. data[0] is tested at 601.5
 * and again at 300.5, so the left side splits it into bands. GRPSPLIT0 classifies data[49] codes
 * only in the 300.5 to 601.5 band.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_12 {
   static final double score0(double[] data) {
      // Both positive leaves lie under data[0] >= 601.5 (NaN included) and data[8] >= 33.0, where
      // data[30] picks between them.
      double pred =
         data[0] < 601.5
            ? (data[6] < 39.0
               ? (data[0] < 300.5
                  ? (data[9] < 17.5 ? -0.095697515F : -0.09565928F)
                  : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])
                     ? -0.095659696F
                     : (data[7] < 1.082413911819458F ? -0.09565579F : -0.09566177F)))
               : -0.09619164F)
            : (data[8] < 33.0
               ? (data[10] != 2.0
                  ? (data[42] < 99.90406799316406 ? (data[39] < 17.5 ? -0.095660135F : -0.09566279F) : -0.09566798F)
                  : -0.095673405F)
               : (data[30] < 0.5859375596046448F ? 0.072319046F : 0.095756106F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-3, -17, -3, -1, 15};
}
