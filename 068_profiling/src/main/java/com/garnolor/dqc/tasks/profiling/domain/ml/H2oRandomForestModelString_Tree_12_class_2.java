/*
 * Scores a row with a tree rooted on membership of data[49] in GRPSPLIT0. Non-members are split by
 * data[2], data[25], data[57] and deeper thresholds, with a second lookup of data[48] in
 * GRPSPLIT1. Members are split by data[4], data[92] and data[0]. All leaves are 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_12_class_2 {
   static final double score0(double[] data) {
      // The row needs 93 entries because data[92] is read. Example: a member with data[4]=1000,
      // data[92]=0 and data[0]=500 returns 1. Raising data[0] to 600 returns 0.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[2] < 1130.0D?(data[25] < 0.007812500931322575D?(data[0] < 101666.5D?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?0.0F:1.0F)):(data[57] < 0.5D?(data[30] < 0.0234375037252903D?(data[12] < 3.5D?0.0F:(data[71] < 0.5D?(data[9] < 71.5D?(data[27] < 0.5000000596046448D?1.0F:0.0F):0.0F):0.0F)):0.0F):1.0F)):(data[30] < 0.3945313096046448D?(data[56] < 0.5D?0.0F:1.0F):0.0F)):(data[4] < 2686.0D?(data[92] < 0.5D?(data[0] < 553.5D?1.0F:0.0F):0.0F):1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 48, 2, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
