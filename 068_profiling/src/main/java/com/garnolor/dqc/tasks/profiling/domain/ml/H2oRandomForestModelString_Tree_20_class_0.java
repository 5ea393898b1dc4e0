/*
 * Scores one decision tree: data[38] at 126.5 or above gives 0.0 at once, and below that, data[9]
 * under 25.5 also gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_20_class_0 {
   static final double score0(double[] data) {
      double pred = data[38] < 126.5D?(data[9] < 25.5D?0.0F:(data[51] < 0.5D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?1.0F:(data[24] < 0.0703125074505806D?(data[7] < 3.1728107929229736D?0.0F:0.25F):0.0F)):1.0F)):0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-112, (byte)0, (byte)4, (byte)0};
}
