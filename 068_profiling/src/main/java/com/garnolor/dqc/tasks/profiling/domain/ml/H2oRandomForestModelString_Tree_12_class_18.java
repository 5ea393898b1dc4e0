/*
 * Scores a row with a tree whose root is a membership test of data[49] in GRPSPLIT0, using offset
 * 2. Members score 1. Non-members go through thresholds on data[2], data[80], data[28] and others
 * to leaves of 0, 0.2, 0.42857143 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_12_class_18 {
   static final double score0(double[] data) {
      // Data must hold at least 81 entries because data[80] is read. Example: a non-member with
      // data[2]=4000, data[28]=0.01, data[42]=95 returns 0.42857143.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[49])?(data[2] < 3920.5D?(data[80] < 0.5D?(data[1] < 665.5D?0.0F:(data[7] < 1.0436878204345703D?(data[42] < 93.85964965820312D?0.0F:(data[37] < 646.5D?1.0F:0.0F)):0.0F)):1.0F):(data[28] < 0.0507812574505806D?(data[42] < 93.85964965820312D?(data[30] < 0.5000000596046448D?0.0F:0.2F):0.42857143F):0.0F)):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-111, 2, 0, 72};
}
