/*
 * Scores a decision tree over d that splits first on d[39] at 108.0, then on two d[47] category
 * sets or on d[8].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_18 {
   static final double score0(double[] d) {
      double pred;
      if(d[39] < 108.0D) {
         pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[47])?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)d[47])?(d[43] < 99.77679443359375D?(d[10] != 2.0D?-0.09568849F:-0.09569598F):-0.09578376F):-0.09598563F):0.06491349F;
      } else {
         // For example, d[39]=200 with d[8]=6 returns 0.08502976, and d[8]=4 returns -0.09614862.
         pred = d[8] < 5.0D?-0.09614862F:0.08502976F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)18, (byte)2, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)127, (byte)-45, (byte)-1, (byte)-1, (byte)-1, (byte)31};
}
