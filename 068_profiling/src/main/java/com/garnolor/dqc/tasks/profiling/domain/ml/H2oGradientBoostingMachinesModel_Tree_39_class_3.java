/*
 * Scores a decision tree over d split first on d[9] at 44.5, with one category set on d[47] using
 * offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_3 {
   static final double score0(double[] d) {
      double pred;
      if(d[9] < 44.5D) {
         // A d[47] code in GRPSPLIT0 and d[50] below 0.5 give 0.073931016. For example, d[9]=10,
         // d[14]=0.01 and d[21]=0.5 reach that test.
         pred = d[14] < 0.0664062574505806D?(d[21] < 0.8847657442092896D?(!GenModel.bitSetContains(GRPSPLIT0, 3, (int)d[47])?(d[10] < 1.5D?-0.09568807F:-0.09570261F):(d[50] < 0.5D?0.073931016F:-0.09565509F)):-0.09667185F):0.05800137F;
      } else {
         pred = d[1] < 443.5D?0.0709836F:(d[27] < 0.9006719589233398D?0.05335428F:-0.09609281F);
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)48, (byte)18, (byte)-63, (byte)-65, (byte)1};
}
