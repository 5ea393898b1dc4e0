/*
 * Scores a decision tree over d split first on d[59]. The low side tests d[31] against GRPSPLIT0
 * at offset 4 and d[47] against GRPSPLIT1, then checks d[22], d[5] and d[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_20 {
   static final double score0(double[] d) {
      double pred;
      if(d[59] < 0.5D) {
         // The int cast truncates d[31] before the offset 4 is subtracted, so 7.9 is looked up as
         // 7.
         pred = !GenModel.bitSetContains(GRPSPLIT0, 4, (int)d[31])?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)d[47])?(d[22] < 0.0011458334047347307D?(d[5] < 15.226545333862305D?-0.09569477F:-0.09567101F):-0.09574084F):(d[37] < 859.5D?-0.095684014F:-0.095750764F)):0.0939514F;
      } else {
         // For example, d[59]=1 with d[7]=1.5 returns 0.1011971.
         pred = d[7] < 1.2211147546768188D?0.030820852F:0.1011971F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-125, (byte)-4, (byte)-108, (byte)-38, (byte)95, (byte)-34, (byte)-1, (byte)-1, (byte)-105, (byte)33};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)127, (byte)-17, (byte)-1, (byte)-2, (byte)-1, (byte)31};
}
