/*
 * Scores fdata with one decision tree that splits several times on fdata[41] and once on set
 * membership of the fdata[49] code, and returns the leaf constant.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_21 {
   /**
    * Example: fdata[41] = 2.0 returns 0.06694324. A code outside GRPSPLIT0 with fdata[41] = 60
    * returns -0.09657474.
    */
   static final double score0( double[] fdata) {
      double pred = (!(fdata[41] == 2.0)
         ? (!GenModel.bitSetContains(
               GRPSPLIT0,
               0,
               (int)fdata[49])
            ? (!(fdata[41] < 59.0)
               ? -0.09657474f
               : (!(fdata[41] < 33.5)
                  ? (!(fdata[39] < 43.5)
                     ? 0.04904545f
                     : 0.0047668885f)
                  : (!(fdata[41] < 9.5)
                     ? -0.09652084f
                     : -0.0066916305f)))
            : 0.08164359f)
         : 0.06694324f);
      return pred;
   }
   public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
}
