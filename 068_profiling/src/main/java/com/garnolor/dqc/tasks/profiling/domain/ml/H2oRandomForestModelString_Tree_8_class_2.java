/*
 * Scores one tree whose leaves are 0, 0.5 or 1. A data[39] of 742.5 or more returns 1; otherwise
 * data[37], data[25] and set tests on data[31], data[48] and data[47] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_8_class_2 {
   static final double score0(double[] data) {
      // Two paths give 0.5. One needs data[37] below 839.5, data[25] not below 0.0039, data[56]
      // below 0.5 and a small data[27]. The other needs data[37] not below 839.5 and data[22] not
      // below about 0.00056.
      double pred = data[39] < 742.5F?(data[37] < 839.5F?(data[25] < 0.003906250465661287?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?0.0F:(data[7] < 1.1689302921295166?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?0.0F:(data[4] < 81320.5F?0.0F:1.0F)):1.0F))):(data[56] < 0.5F?(data[27] < 0.01562500186264515?0.5F:0.0F):1.0F)):(data[22] < 0.0005562698352150619?0.0F:0.5F)):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)64, (byte)4, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
