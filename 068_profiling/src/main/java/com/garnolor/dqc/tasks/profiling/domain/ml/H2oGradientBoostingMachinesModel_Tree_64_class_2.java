/*
 * Scores fdata through one decision tree that tests first whether fdata[6] equals 8.0. It then
 * uses fdata[56] and bit-set tests of the codes in fdata[48], fdata[47] and fdata[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_2 {
   /**
    * Example: fdata[6] = 8.0 with fdata[2] = 100 yields 0.059297413, and with fdata[2] = 50 yields
    * -0.095660575. Rows with fdata[6] other than 8.0 and fdata[56] of at least 0.5 return
    * 0.095671944.
    */
   static final double score0( double[] fdata) {
      double pred = (!(fdata[6] == 8.0)
         ? (!(fdata[56] < 0.5)
            ? 0.095671944f
            : (!GenModel.bitSetContains(
                  GRPSPLIT0,
                  0,
                  (int)fdata[48])
               ? (!GenModel.bitSetContains(
                     GRPSPLIT1,
                     0,
                     (int)fdata[47])
                  ? (!(fdata[39] < 12.5)
                     ? -0.09568824f
                     : -0.09565704f)
                  : (!GenModel.bitSetContains(
                        GRPSPLIT2,
                        4,
                        (int)fdata[49])
                     ? -0.09566035f
                     : 0.087156154f))
               : 0.091707565f))
         : (!(fdata[2] < 83.5)
            ? 0.059297413f
            : -0.095660575f));
      return pred;
   }
   public static final byte[] GRPSPLIT0 = {96, 66, -104, 6};
   public static final byte[] GRPSPLIT1 = {-1, -1, -1, -6, -1, 31};
   public static final byte[] GRPSPLIT2 = {77, -89, 127, 72};
}
