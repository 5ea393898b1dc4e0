/*
 * Scores a feature row through a fixed tree split on whether data[6] is 6. Rows where it is not
 * reach at most the 0.5 leaf; rows where it is use two category bit sets and several thresholds to
 * pick 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_81_class_14 {
   static final double score0(double[] data) {
      // A NaN data[6] makes the != test true, so the row takes the first branch.
      double pred = (double)(data[6] != 6.0D?(data[29] < 0.9980469942092896D?0.0F:(data[2] < 948.5D?0.0F:(data[37] < 1132.5D?(data[11] < 15.5D?(data[11] < 7.5D?(data[72] < 0.5D?0.5F:0.0F):0.0F):0.0F):0.0F))):(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32])?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?(data[41] < 35.5D?(data[12] < 1.5D?(data[40] < 2.5D?0.0F:(data[5] < 5.904054641723633D?1.0F:0.0F)):0.0F):(data[39] < 426.0D?(data[75] < 0.5D?(data[5] < 5.8927001953125D?1.0F:(data[5] < 6.1704778671264648D?0.0F:1.0F)):0.0F):1.0F)):1.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)32, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
}
