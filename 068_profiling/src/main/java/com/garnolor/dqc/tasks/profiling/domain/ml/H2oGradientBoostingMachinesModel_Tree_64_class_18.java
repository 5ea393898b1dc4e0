/*
 * Scores fdata with one decision tree that splits first on fdata[39] at 108.0. At or above that
 * value it tests fdata[5]; below it, it tests set membership of the codes in fdata[49], fdata[48]
 * and fdata[47]. The leaf constant is returned.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_18 {
   /**
    * Example: fdata[39] = 200 and fdata[5] = 3 give 0.07280106; fdata[39] = 50 with the fdata[49]
    * code in GRPSPLIT0 gives 0.09566102. A NaN in fdata[39] is handled like a value at or above
    * 108.0.
    */
   static final double score0( double[] fdata) {
      double pred = (!(fdata[39] < 108.0)
         ? (!(fdata[5] < 6.334954738616943)
            ? -0.095663525f
            : 0.07280106f)
         : (!GenModel.bitSetContains(
               GRPSPLIT0,
               2,
               (int)fdata[49])
            ? (!GenModel.bitSetContains(
                  GRPSPLIT1,
                  0,
                  (int)fdata[48])
               ? -0.09568484f
               : (!GenModel.bitSetContains(
                     GRPSPLIT2,
                     9,
                     (int)fdata[47])
                  ? (!GenModel.bitSetContains(
                        GRPSPLIT3,
                        0,
                        (int)fdata[47])
                     ? -0.095658384f
                     : -0.095654145f)
                  : (!(fdata[50] < 0.5)
                     ? -0.0956522f
                     : 0.08448726f)))
            : 0.09566102f));
      return pred;
   }
   public static final byte[] GRPSPLIT0 = {-111, 2, 0, 72};
   public static final byte[] GRPSPLIT1 = {-19, -17, -1, -2, 1};
   public static final byte[] GRPSPLIT2 = {11, 72, 0, 5, 4};
   public static final byte[] GRPSPLIT3 = {127, -9, -3, -2, -1, 31};
}
