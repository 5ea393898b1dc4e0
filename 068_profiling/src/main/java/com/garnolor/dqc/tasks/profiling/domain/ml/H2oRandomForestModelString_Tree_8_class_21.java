/*
 * Scores one tree using data[39] cut at 40.5 and 56.5, with set tests on data[48] and data[49]
 * deeper in. Leaves are 0, 0.5, 1 or 0.0051612905.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_8_class_21 {
   static final double score0(double[] data) {
      // For example, data[39]=50, data[1]=100, data[5]=5 and data[30]=0 reach 1. A data[39] of
      // 56.5 or more with data[14] not below 0.496 gives 0.
      double pred = data[39] < 40.5F?0.0051612905F:(data[39] < 56.5F?(data[1] < 333.5F?(data[5] < 8.113272666931152?(data[30] < 0.5000000596046448?1.0F:0.0F):0.0F):0.0F):(data[14] < 0.4960938096046448?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[36] < 1.5F?(data[73] < 0.5F?0.0F:1.0F):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?0.0F:(data[71] < 0.5F?0.0F:0.5F))):1.0F):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)32, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
