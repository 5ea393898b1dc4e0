/*
 * Maps a feature row to 0 or 1 through a fixed tree rooted at data[6] below 16.5, with category
 * tests of data[47] against GRPSPLIT0 and data[46] against GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_81_class_0 {
   static final double score0(double[] data) {
      // When data[6] is 16.5 or more and data[30] is at least 0.8994, a 1 needs data[9] at least
      // 22.5 and data[12] at least 3.5, then either data[28] below 0.5 or data[2] at least 446.5.
      double pred = (double)(data[6] < 16.5D?(data[51] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:1.0F):1.0F):(data[30] < 0.89941418170928955D?(data[50] < 0.5D?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[46])?(data[7] < 2.1521487236022949D?0.0F:1.0F):1.0F)):(data[9] < 22.5D?0.0F:(data[12] < 3.5D?0.0F:(data[28] < 0.50000005960464478D?1.0F:(data[2] < 446.5D?0.0F:1.0F))))));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)1, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)8, (byte)0, (byte)0, (byte)0};
}
