/*
 * Scores a row by testing data[34] against the nine-byte GRPSPLIT0 with offset 15. Members score
 * 1. Non-members need data[2] of at least 2986 but under 3913, plus data[28] below 0.0546875, to
 * reach 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_12_class_20 {
   static final double score0(double[] data) {
      // Example: a non-member with data[2]=3500 and data[28]=0.01 returns 1. With data[2]=4000 the
      // same row returns 0.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 15, (int)data[34])?(data[2] < 2986.0D?0.0F:(data[28] < 0.0546875074505806D?(data[2] < 3913.0D?1.0F:0.0F):0.0F)):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-81, -78, 119, -5, -3, -30, -73, 82, 1};
}
