/*
 * Maps a feature row to 0 or 1 through a fixed tree of numeric thresholds plus one category test
 * of data[47] against the GRPSPLIT0 bit set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_80_class_3 {
   static final double score0(double[] data) {
      // Example: data[21]=0.05, data[4]=500 and data[5]=10 pass the first three tests and reach
      // the first leaf, returning 0.
      double pred = (double)(data[21] < 0.10351563990116119D?(data[4] < 1098.5D?(data[5] < 25.896455764770508D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[16] < 0.062500007450580597D?(data[25] < 0.32812502980232239D?(data[29] < 0.27500003576278687D?0.0F:(data[30] < 0.24889138340950012D?0.0F:1.0F)):(data[6] < 71.5D?1.0F:0.0F)):1.0F):1.0F)):0.0F):(data[25] < 0.17675784230232239D?(data[7] < 1.9934436082839966D?0.0F:1.0F):1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)8, (byte)-128, (byte)0, (byte)0};
}
