/*
 * Scores one decision tree. A category test on data[49] returns 1 for members, and other rows
 * descend numeric thresholds to a leaf of 0, 0.5 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_73_class_18 {
   static final double score0(double[] data) {
      // For a non-member, data[1] = 5000, data[2] = 5000 and data[12] = 2 return 1.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[49])?(data[1] < 4319.0D?(data[7] < 0.0939318984746933D?(data[30] < 0.5000000596046448D?0.0F:1.0F):(data[42] < 99.90406799316406D?0.0F:(data[1] < 642.0D?0.0F:0.5F))):(data[2] < 4855.5D?(data[23] < 0.5000000596046448D?1.0F:0.0F):(data[12] != 2.0D?0.0F:1.0F))):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-111, (byte)2, (byte)0, (byte)72};
}
