/*
 * Scores a decision tree over d. An exact d[6] of 9.0 returns 0.04144778; otherwise the d[47]
 * category set decides between two subtrees. One subtree refines by d[22] and d[42], the other by
 * a d[48] set and d[5].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_17 {
   static final double score0(double[] d) {
      double pred;
      if(d[6] != 9.0D) {
         // A d[47] code in GRPSPLIT0 and a d[48] code in GRPSPLIT2 give the positive leaves, split
         // at d[5] = 16.0647. For example, d[5]=10 returns 0.095155284.
         pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[47])?(d[22] < 0.0032942709513008595D?(d[42] < 99.90406799316406D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)d[47])?-0.09582636F:-0.022378992F):-0.095944926F):-0.097612925F):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)d[48])?-0.095884755F:(d[5] < 16.064727783203125D?0.095155284F:0.09582897F));
      } else {
         pred = 0.04144778F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)54, (byte)72, (byte)6, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)63, (byte)111, (byte)-9, (byte)-2, (byte)-1, (byte)27};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)5, (byte)1, (byte)0, (byte)0};
}
