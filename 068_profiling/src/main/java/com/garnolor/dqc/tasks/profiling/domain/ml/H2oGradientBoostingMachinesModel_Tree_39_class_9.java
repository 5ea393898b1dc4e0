/*
 * Scores a decision tree over d in which an exact d[6] of 29.0 returns 0.09574989. Every other row
 * ends on a negative leaf chosen by d[10], d[42], d[39], d[29], d[37] and a d[31] set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_9 {
   static final double score0(double[] d) {
      double pred;
      if(d[6] != 29.0D) {
         // For example, d[10]=2.0 and d[37]=500 return -0.09567459.
         pred = d[10] != 2.0D?(d[42] < 99.90406799316406D?(d[39] < 9.5D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)d[31])?-0.09568581F:-0.09565517F):(d[29] < 0.0859375149011612D?-0.09566474F:-0.09568907F)):-0.095696926F):(d[37] < 937.5D?-0.09567459F:-0.09571F);
      } else {
         pred = 0.09574989F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-3, (byte)-25, (byte)-57, (byte)-9, (byte)-2, (byte)-1, (byte)111, (byte)-65, (byte)-57, (byte)-2, (byte)3};
}
