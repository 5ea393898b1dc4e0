/*
 * Scores a decision tree over d with two category sets on d[49] and numeric tests on d[56], d[58],
 * d[12] and d[7].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_2 {
   static final double score0(double[] d) {
      double pred;
      if(d[56] < 0.5D) {
         // GRPSPLIT0 and GRPSPLIT1 both read d[49] at offset 0. A hit in GRPSPLIT0 short-circuits
         // to 0.034054365. For example, a miss with d[58]=0, d[12]=4 and d[7]=2.0 returns
         // 0.053895734.
         pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[49])?(d[58] < 0.5D?(d[12] < 3.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)d[49])?-0.09599676F:-0.09572076F):(d[7] < 2.8388307094573975D?0.053895734F:-0.0957114F)):-0.09660457F):0.034054365F;
      } else {
         pred = 0.096002296F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)16, (byte)2, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)-1, (byte)-17, (byte)-2, (byte)15};
}
