/*
 * Evaluates one decision tree whose root tests the fdata[49] code against GRPSPLIT0 at offset 6,
 * and members return 0.09404036. Other rows branch on fdata[23], fdata[8], fdata[25], fdata[37],
 * fdata[10], fdata[71] and fdata[41].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_7 {
   /**
    * Example: a code not in the set with fdata[23] = 0.5, fdata[10] = 1, fdata[71] = 1 and
    * fdata[41] = 40 gives -0.09565263.
    */
   static final double score0( double[] fdata) {
      double pred = (!GenModel.bitSetContains(
            GRPSPLIT0,
            6,
            (int)fdata[49])
         ? (!(fdata[23] < 0.9355469942092896)
            ? (!(fdata[8] < 5.5)
               ? (!(fdata[25] < 0.0390625037252903)
                  ? -0.09566056f
                  : (!(fdata[37] < 409.5)
                     ? -0.09565241f
                     : -0.095654085f))
               : 0.0936298f)
            : (!(fdata[10] == 2.0)
               ? (!(fdata[71] < 0.5)
                  ? (!(fdata[41] < 34.5)
                     ? -0.09565263f
                     : -0.095655136f)
                  : (!(fdata[41] < 34.5)
                     ? -0.09565571f
                     : -0.09565362f))
               : (!(fdata[37] < 915.5)
                  ? -0.09565846f
                  : -0.09565396f)))
         : 0.09404036f);
      return pred;
   }
   public static final byte[] GRPSPLIT0 = {-127, -96, 25, 18};
}
