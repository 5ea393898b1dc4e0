/*
 * Scores a decision tree over d using three category sets: d[31] at offset 4, d[49] at offset 7
 * and d[35] at offset 0. d[58], d[59] and d[43] supply the numeric splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_4 {
   static final double score0(double[] d) {
      double pred;
      if(d[58] < 0.5D) {
         // A d[31] hit in GRPSPLIT0 returns 0.09800037 at once. On a miss, d[59] chooses between
         // the d[49] set test and the d[35] set test.
         pred = !GenModel.bitSetContains(GRPSPLIT0, 4, (int)d[31])?(d[59] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT1, 7, (int)d[49])?(d[43] < 98.66072082519531D?-0.060215205F:-0.095904976F):0.073503934F):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)d[35])?-0.09571542F:0.08879693F)):0.09800037F;
      } else {
         // Any d[58] at or above 0.5, including NaN, takes this constant leaf.
         pred = 0.09641109F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-125, (byte)12, (byte)40, (byte)4, (byte)0, (byte)-40, (byte)-128, (byte)100, (byte)-8, (byte)1};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-119, (byte)-112, (byte)25, (byte)29};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)111, (byte)125, (byte)-74, (byte)93, (byte)-6, (byte)-9, (byte)25, (byte)-9, (byte)3};
}
