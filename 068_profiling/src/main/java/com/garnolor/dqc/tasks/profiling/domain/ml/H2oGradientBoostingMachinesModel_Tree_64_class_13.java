/*
 * Walks one fixed decision tree over the feature array fdata, testing numeric thresholds and
 * whether the code in fdata[47] is in a packed bit set, and returns the leaf constant it reaches
 * as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_13 {
   /**
    * A NaN feature fails every x < t test, so the negated form sends it down the first branch.
    * Example: fdata[16] = 0.01, fdata[10] = 2.0 and fdata[37] = 1000 give -0.09565667.
    */
   static final double score0( double[] fdata) {
      double pred = (!(fdata[16] < 0.0493164137005806)
         ? (!GenModel.bitSetContains(
               GRPSPLIT1,
               0,
               (int)fdata[47]) // 0 is valid
            ? -0.095662005f
            : (!(fdata[1] < 923.5)
               ? 0.08916709f
               : 0.07953194f))
         : (!(fdata[10] == 2.0)
            ? (!GenModel.bitSetContains(
                  GRPSPLIT0,
                  0,
                  (int)fdata[47])
               ? -0.09565484f
               : (!(fdata[71] < 0.5)
                  ? (!(fdata[41] < 17.5)
                     ? -0.09565264f
                     : -0.09565563f)
                  : (!(fdata[43] < 99.82456970214844)
                     ? -0.09565336f
                     : -0.09565374f)))
            : (!(fdata[37] < 937.5)
               ? -0.09565667f
               : -0.09565386f)));
      return pred;
   }
   public static final byte[] GRPSPLIT0 = {-1, -73, -1, -1, -1, 27};
   public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
