/*
 * Scores one fixed decision tree whose root is a membership test of feature 49 in GRPSPLIT0; a
 * member returns 0.11460512 at once, otherwise further set and threshold splits pick the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_15 {
   static final double score0(double[] fdata) {
      // Example: a non-member whose fdata[31] is outside GRPSPLIT1 returns -0.13000901.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[49])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[31])?-0.13000901F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)fdata[47])?(fdata[3] < 841.5D?(fdata[22] < 0.0011458334047347307D?-0.06167119F:-0.10025384F):0.09861859F):(fdata[37] < 781.5D?0.09781126F:0.0213903F))):0.11460512F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)2, (byte)0, (byte)16, (byte)1};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)59, (byte)-50, (byte)-49, (byte)-3, (byte)-19, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-5, (byte)4};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
}
