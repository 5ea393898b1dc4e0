/*
 * Scores fdata through one decision tree that splits first on fdata[39]; below 7.5 it goes on to
 * fdata[71] and two bit-set tests of the code in fdata[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_15 {
   /**
    * Example: fdata[39] = 8.0 passes the 7.5 test but fails the 9.5 test, so the result is
    * 0.09469628 and no other feature is read. The (int) cast truncates the code toward zero and
    * turns NaN into 0.
    */
   static final double score0( double[] fdata) {
      double pred = (!(fdata[39] < 7.5)
         ? (!(fdata[39] < 9.5)
            ? (!(fdata[2] < 971.5)
               ? -0.07252901f
               : (!(fdata[7] < 1.8191537857055664)
                  ? 0.09206289f
                  : (!(fdata[4] < 338.5)
                     ? -0.09566421f
                     : -0.09568383f)))
            : 0.09469628f)
         : (!(fdata[71] < 0.5)
            ? -0.040564273f
            : (!GenModel.bitSetContains(
                  GRPSPLIT0,
                  0,
                  (int)fdata[47])
               ? (!(fdata[10] < 1.5)
                  ? (!GenModel.bitSetContains(
                        GRPSPLIT1,
                        1,
                        (int)fdata[47])
                     ? -0.09585786f
                     : -0.09565747f)
                  : (!(fdata[12] < 5.5)
                     ? -0.0956711f
                     : -0.09565999f))
               : 0.041146524f)));
      return pred;
   }
   /**
    * Each set is read with the offset passed at its call (0 here, 1 for GRPSPLIT1), which
    * GenModel.bitSetContains subtracts from the code before it picks a bit.
    */
   public static final byte[] GRPSPLIT0 = {0, 0, 0, 1};
   public static final byte[] GRPSPLIT1 = {-1, 119, -1, -1, -1, 15};
}
