/*
 * Maps a feature row to 0 or 1 with a fixed tree. Any data[5] at or above 5.4458 returns 0;
 * otherwise thresholds on data[38] and data[39] decide, along with one GRPSPLIT0 test on data[32]
 * at offset 23.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_80_class_8 {
   static final double score0(double[] data) {
      double pred = (double)(data[5] < 5.4457955360412598D?(data[38] < 252.5D?(data[39] < 5.5D?(data[38] < 114.5D?(data[84] < 0.5D?0.0F:1.0F):1.0F):0.0F):(data[38] < 3738.0D?1.0F:(!GenModel.bitSetContains(GRPSPLIT0, 23, (int)data[32])?0.0F:1.0F))):0.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)2, (byte)0, (byte)0, (byte)0, (byte)0, (byte)4};
}
