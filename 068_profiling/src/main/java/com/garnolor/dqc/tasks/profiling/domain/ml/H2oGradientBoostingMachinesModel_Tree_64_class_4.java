/*
 * Scores fdata through one decision tree that tests fdata[58], then compares fdata[36] against
 * several cut points. It finishes with set membership of the fdata[32] or fdata[49] code, each at
 * offset 3, and returns the leaf constant.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_4 {
   /**
    * Example: fdata[58] = 0, fdata[36] = 2 and an fdata[49] code in GRPSPLIT0 give 0.090450466.
    * fdata[36] = 1000 gives 0.08246736.
    */
   static final double score0( double[] fdata) {
      double pred = (!(fdata[58] < 0.5)
         ? 0.09571339f
         : (!(fdata[36] < 968.5)
            ? 0.08246736f
            : (!(fdata[36] < 16.5)
               ? (!(fdata[36] < 54.5)
                  ? (!GenModel.bitSetContains(
                        GRPSPLIT1,
                        3,
                        (int)fdata[32])
                     ? -0.09565587f
                     : -0.09565224f)
                  : 0.09370059f)
               : (!(fdata[36] < 4.5)
                  ? -0.095671065f
                  : (!GenModel.bitSetContains(
                        GRPSPLIT0,
                        3,
                        (int)fdata[49])
                     ? -0.06529836f
                     : 0.090450466f)))));
      return pred;
   }
   public static final byte[] GRPSPLIT0 = {1, -116, -103, -112};
   public static final byte[] GRPSPLIT1 = {-1, -1, -98, 123, 127, -3, -7, -73, -17, -19, 2};
}
