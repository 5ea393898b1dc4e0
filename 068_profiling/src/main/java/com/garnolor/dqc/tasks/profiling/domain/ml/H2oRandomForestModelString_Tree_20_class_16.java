/*
 * Scores one decision tree split on data[4] at 569.5, where only the lower side reads GRPSPLIT0.
 * In the data[39] < 15 branch, 1.0 needs data[11] to equal 6.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_20_class_16 {
   static final double score0(double[] data) {
      double pred = data[4] < 569.5D?(data[9] < 6.5D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32])?1.0F:0.0F):0.0F):(data[39] < 15.0D?(data[28] < 0.8046876192092896D?0.0F:(data[11] < 9.5D?(data[11] != 6.0D?0.0F:1.0F):0.0F)):(data[30] < 0.5000000596046448D?0.0F:(data[82] < 0.5D?(data[6] < 4.5D?1.0F:0.0F):0.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)65, (byte)3, (byte)0, (byte)0};
}
