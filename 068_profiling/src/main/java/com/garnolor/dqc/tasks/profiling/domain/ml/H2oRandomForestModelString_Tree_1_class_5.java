/*
 * Scores a row with one decision tree: data[5] below about 15.23 gives 0.0, and data[63] at 0.5 or
 * above gives 1.0, before any other feature is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_1_class_5 {
   static final double score0(double[] data) {
      double pred = data[5] < 15.226545333862305D?0.0F:(data[63] < 0.5D?(data[28] < 0.0507812574505806D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?1.0F:(data[62] < 0.5D?(data[7] < 1.1689302921295166D?(data[64] < 0.5D?0.0F:1.0F):0.0F):1.0F)):0.0F):1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)4, (byte)0, (byte)0};
}
