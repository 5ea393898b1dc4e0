/*
 * Scores one tree. A data[61] of 0.5 or more returns 1; otherwise data[7], data[16] and data[37]
 * route the row to set tests on data[49] or to bands of data[5].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_8_class_5 {
   static final double score0(double[] data) {
      // On the band path, data[5] must lie between about 15.23 and 29.23 to reach 1. data[49]
      // meets GRPSPLIT0 when data[7] is below 0.454, and GRPSPLIT1 on the data[16] and data[37]
      // branch.
      double pred = data[61] < 0.5F?(data[7] < 0.454004168510437?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?0.0F:1.0F):(data[16] < 0.007812500931322575?(data[5] < 15.226545333862305?0.0F:(data[5] < 29.23080062866211?(data[64] < 0.5F?(data[20] < 0.07500000298023224?(data[28] < 0.05000000447034836?(data[27] < 0.5000000596046448?0.0F:(data[29] < 0.5000000596046448?1.0F:0.0F)):0.0F):0.0F):1.0F):0.0F)):(data[37] < 983.5F?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?0.0F:(data[1] < 3101.0F?1.0F:0.0F))))):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)8, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
