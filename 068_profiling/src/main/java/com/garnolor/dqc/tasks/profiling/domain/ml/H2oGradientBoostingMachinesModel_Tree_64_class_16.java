/*
 * Evaluates one decision tree on fdata, mixing threshold tests on numeric features with bit-set
 * membership tests on the codes in fdata[47] and fdata[31], and returns the leaf it reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_16 {
   /**
    * Any row with fdata[6] exactly 3.0 returns 0.08644695. Otherwise fdata[5] chooses between the
    * fdata[47] subtree and the fdata[31] subtree. Example: fdata[6] = 1, fdata[5] = 2 and
    * fdata[43] = 90 give 0.095690385.
    */
   static final double score0( double[] fdata) {
      double pred = (!(fdata[6] == 3.0)
         ? (!(fdata[5] < 4.556636333465576)
            ? (!(fdata[42] < 98.89666748046875)
               ? -0.09567221f
               : (!GenModel.bitSetContains(
                     GRPSPLIT2,
                     6,
                     (int)fdata[47])
                  ? (!GenModel.bitSetContains(
                        GRPSPLIT3,
                        0,
                        (int)fdata[47])
                     ? -0.09569511f
                     : -0.09565443f)
                  : 0.09088014f))
            : (!(fdata[43] < 88.33705139160156)
               ? 0.095690385f
               : (!GenModel.bitSetContains(
                     GRPSPLIT0,
                     1,
                     (int)fdata[31])
                  ? (!GenModel.bitSetContains(
                        GRPSPLIT1,
                        1,
                        (int)fdata[31])
                     ? -0.09565302f
                     : -0.095652744f)
                  : 0.06486543f)))
         : 0.08644695f);
      return pred;
   }
   public static final byte[] GRPSPLIT0 = {-1, -17, -97, -33, -33, -1, 127, -65, -9, -1, 3};
   public static final byte[] GRPSPLIT1 = {-1, -9, -1, -1, -17, -1, -65, -33, -5, -1, 1};
   public static final byte[] GRPSPLIT2 = {39, 32, 2, 12, 8};
   public static final byte[] GRPSPLIT3 = {-1, -1, -3, -1, -1, 7};
}
