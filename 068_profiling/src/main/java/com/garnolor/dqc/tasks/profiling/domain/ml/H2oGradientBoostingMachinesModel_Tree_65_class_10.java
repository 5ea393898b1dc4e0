/*
 * Scores fdata with one decision tree that returns 0.08480884 when fdata[8] equals 11.0. Otherwise
 * it splits on the fdata[47] code in GRPSPLIT0, then on fdata[9], fdata[37], fdata[24], fdata[10],
 * fdata[2] and fdata[50].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_65_class_10 {
   /**
    * Example: fdata[8] = 0, a code outside GRPSPLIT0, fdata[9] = 39.0 and fdata[2] = 300 give
    * 0.09567725.
    */
   static final double score0( double[] fdata) {
      double pred = (!(fdata[8] == 11.0)
         ? (!GenModel.bitSetContains(
               GRPSPLIT0,
               0,
               (int)fdata[47])
            ? (!(fdata[9] < 44.5)
               ? (!(fdata[37] < 313.5)
                  ? (!(fdata[24] < 0.5625000596046448)
                     ? -0.0956522f
                     : -0.095653236f)
                  : -0.09566767f)
               : (!(fdata[9] == 39.0)
                  ? (!(fdata[10] < 1.5)
                     ? -0.09565593f
                     : -0.095654316f)
                  : (!(fdata[2] < 400.0)
                     ? -0.09565298f
                     : 0.09567725f)))
            : (!(fdata[50] < 0.5)
               ? -0.095652215f
               : 0.048771366f))
         : 0.08480884f);
      return pred;
   }
   public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
}
