/*
 * Scores one decision tree rooted on whether data[6] is exactly 38. When it is not, thresholds and
 * two bit-set tests on data[47] choose a leaf of 0, 0.875 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_74_class_10 {
   static final double score0(double[] data) {
      // A NaN in data[6] counts as not equal to 38.
      double pred = data[6] != 38.0D?(data[25] < 0.0019531252328306437D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:(data[28] < 0.5000000596046448D?0.0F:(data[37] < 391.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[6] < 478.0D?0.875F:0.0F):1.0F):0.0F))):0.0F):(data[16] < 0.0029296879656612873D?(data[11] < 19.5D?1.0F:0.0F):1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)16, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
}
