/*
 * Scores one decision tree, returning 0 or 1 from threshold tests on the feature row and one
 * category-set test against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_73_class_16 {
   static final double score0(double[] data) {
      // With data[5] = 5, a data[28] of 0.5 falls below 0.99 and returns 0.
      double pred = data[5] < 4.556636333465576D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?0.0F:(data[0] < 3247.0D?(data[58] < 0.5D?(data[30] < 0.4453125596046448D?0.0F:1.0F):0.0F):0.0F)):(data[28] < 0.9902344942092896D?0.0F:(data[30] < 0.9960938692092896D?0.0F:(data[55] < 0.5D?(data[9] < 22.5D?(data[1] < 886.5D?(data[8] < 9.5D?1.0F:0.0F):0.0F):0.0F):1.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)77, (byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1};
}
