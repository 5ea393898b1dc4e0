/*
 * Evaluates one decision tree that returns 0.03244966 whenever fdata[6] equals 10.0. Otherwise it
 * branches on set membership of the fdata[47], fdata[31] and fdata[48] codes and on thresholds of
 * fdata[2], fdata[3] and fdata[42].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_1 {
   /**
    * Example: fdata[6] = 0, an fdata[47] code in GRPSPLIT0, an fdata[48] code outside GRPSPLIT2,
    * fdata[3] = 200 and fdata[2] = 100 give -0.095656246.
    */
   static final double score0( double[] fdata) {
      double pred = (!(fdata[6] == 10.0)
         ? (!GenModel.bitSetContains(
               GRPSPLIT0,
               0,
               (int)fdata[47])
            ? (!(fdata[2] < 586.0)
               ? -0.09571263f
               : (!GenModel.bitSetContains(
                     GRPSPLIT1,
                     1,
                     (int)fdata[31])
                  ? -0.095654555f
                  : -0.095654294f))
            : (!GenModel.bitSetContains(
                  GRPSPLIT2,
                  0,
                  (int)fdata[48])
               ? (!(fdata[3] < 180.5)
                  ? (!(fdata[2] < 446.5)
                     ? 0.0493566f
                     : -0.095656246f)
                  : (!(fdata[42] < 99.04058074951172)
                     ? -0.09582085f
                     : -0.09565815f))
               : 0.09191882f))
         : 0.03244966f);
      return pred;
   }
   public static final byte[] GRPSPLIT0 = {63, -25, -9, -2, -1, 31};
   public static final byte[] GRPSPLIT1 = {-1, -1, -1, -3, -1, -65, -1, -1, -1};
   public static final byte[] GRPSPLIT2 = {32, -80, -40, 14};
}
