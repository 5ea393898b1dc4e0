/*
 * Scores data with one fixed decision tree whose leaves are all 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_17 {
   static final double score0(double[] data) {
      // Only a data[29] below its first threshold reaches the tree; otherwise 0 is returned at
      // once. A data[47] level found in GRPSPLIT0 then returns 1 without further tests.
      double pred = (double)(data[29] < 0.0009765626164153218D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[42] < 99.91645812988281D?(data[27] < 0.9921876192092896D?0.0F:(data[12] < 1.5D?(data[9] < 44.5D?(data[28] < 0.5250000357627869D?0.0F:(data[9] < 14.5D?(data[6] < 8.5D?0.0F:1.0F):0.0F)):0.0F):0.0F)):(data[8] < 9.5D?(data[37] < 235.5D?(data[41] < 20.0D?1.0F:0.0F):0.0F):0.0F)):1.0F):0.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)50, (byte)72, (byte)4, (byte)0};
}
