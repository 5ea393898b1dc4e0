/*
 * Evaluates one decision tree with four category-set splits, two of them on data[31], plus exact
 * tests on data[10] and data[12]; its leaves are 0.0, 0.5 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_20_class_15 {
   static final double score0(double[] data) {
      // A 0.5 leaf comes from data[12] of exactly 4 after GRPSPLIT1, or from data[4] ≥ 952.5 after
      // GRPSPLIT3 with data[72] < 0.5. A data[4] at 6125.5 or above skips all category tests.
      double pred = data[4] < 6125.5D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32])?1.0F:(data[10] != 2.0D?(data[0] < 4305.5D?(data[11] < 15.5D?(data[22] < 0.010878166183829308D?(data[27] < 0.05000000447034836D?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31])?(data[12] != 4.0D?0.0F:0.5F):0.0F):0.0F):(data[5] < 12.44266128540039D?0.0F:1.0F)):0.0F):0.0F):(data[21] < 0.5000000596046448D?(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])?(GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?(data[72] < 0.5D?(data[4] < 952.5D?1.0F:0.5F):1.0F):0.0F):0.0F):0.0F))):(data[39] < 29.0D?0.0F:(data[24] < 0.5000000596046448D?(data[12] < 5.0D?0.0F:1.0F):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
}
