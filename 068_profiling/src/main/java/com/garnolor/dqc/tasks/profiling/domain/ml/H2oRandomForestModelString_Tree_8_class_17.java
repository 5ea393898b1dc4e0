/*
 * Returns one tree's 0 or 1 leaf. Only rows with data[39] below 1.5 can reach 1, and data[47] is
 * tested against two different sets on separate branches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_8_class_17 {
   static final double score0(double[] data) {
      // A data[7] below about 0.099 returns 1 without further tests. For example, data[39]=0,
      // data[7]=0.5, data[1]=700 and data[5]=30 give 0.
      double pred = data[39] < 1.5F?(data[7] < 0.09915033727884293?1.0F:(data[1] < 665.5F?(data[2] < 111.5F?(data[43] < 95.42411804199219?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:1.0F):1.0F):0.0F):(data[5] < 22.339818954467773?(data[30] < 0.9531251192092896?0.0F:(data[61] < 0.5F?(data[3] < 79.5F?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:1.0F):1.0F):0.0F)):0.0F))):0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)16, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)64, (byte)6, (byte)0};
}
