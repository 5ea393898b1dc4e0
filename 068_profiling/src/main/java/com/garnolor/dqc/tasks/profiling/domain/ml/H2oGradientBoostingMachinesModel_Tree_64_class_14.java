/*
 * Maps fdata to a leaf value of one small decision tree; only rows with fdata[8] other than 7.0
 * reach the deeper tests on fdata[76], fdata[39] and the code in fdata[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_14 {
   /**
    * Example: fdata[8] = 7.0 returns 0.009317033 at once, whatever else fdata holds.
    */
   static final double score0( double[] fdata) {
      double pred = (!(fdata[8] == 7.0)
         ? (!(fdata[76] < 0.5)
            ? 0.09571966f
            : (!(fdata[39] < 269.5)
               ? -0.09574678f
               : (!(fdata[39] < 74.5)
                  ? (!GenModel.bitSetContains(
                        GRPSPLIT0,
                        0,
                        (int)fdata[47]) // 0 is valid
                     ? -0.095706284f
                     : 0.032066874f)
                  : (!(fdata[39] < 44.5)
                     ? -0.0800175f
                     : -0.010710286f))))
         : 0.009317033f);
      return pred;
   }
   public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
