/*
 * Evaluates one tree that first asks whether data[12] is exactly 2.0. It then mixes numeric
 * thresholds with set tests on data[33], data[48] and data[44] and returns the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_8_class_15 {
   static final double score0(double[] data) {
      // NaN in data[12] counts as not equal and goes left. With data[12]=2.0 and data[1] of 638 or
      // more, a data[72] of 0.5 or more returns 1. Otherwise a data[6] not below 9.5 gives 0.875,
      // and below 9.5 gives 0.
      double pred = data[12] != 2.0F?(data[37] < 6828.5F?(data[22] < 0.010630934499204159?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33])?(data[6] < 17.5F?(data[41] < 20.0F?(data[7] < 1.870288372039795?0.0F:(data[25] < 0.05000000447034836?0.0F:1.0F)):0.0F):0.0F):1.0F):(data[23] < 0.0195312537252903?0.0F:(data[24] < 0.5000000596046448?1.0F:0.0F))):(data[11] < 9.5F?1.0F:0.0F)):(data[1] < 638.0F?(data[71] < 0.5F?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?0.0F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[44])?0.0F:1.0F)):1.0F):(data[72] < 0.5F?(data[6] < 9.5F?0.0F:0.875F):1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)64};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)64, (byte)0, (byte)0, (byte)0};
}
