/*
 * Scores a decision tree over d whose first split is d[88] below 0.5. Any d[88] at or above 0.5,
 * or NaN, returns 0.09578767.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_19 {
   static final double score0(double[] d) {
      double pred;
      if(d[88] < 0.5D) {
         // A d[10] of exactly 2.0 skips everything but d[37]. For example, d[37]=1000 then returns
         // -0.09571.
         pred = d[10] != 2.0D?(d[42] < 99.90406799316406D?(d[5] < 15.226545333862305D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)d[31])?-0.09569754F:-0.09565552F):(d[1] < 1329.5D?-0.09566157F:-0.09568678F)):-0.095696814F):(d[37] < 937.5D?-0.09567459F:-0.09571F);
      } else {
         pred = 0.09578767F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-3, (byte)-25, (byte)-17, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)3};
}
