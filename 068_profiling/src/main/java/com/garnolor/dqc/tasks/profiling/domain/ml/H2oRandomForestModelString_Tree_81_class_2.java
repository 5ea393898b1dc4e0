/*
 * Scores a feature row with a fixed tree split on data[6] equal to 9. That branch needs a data[32]
 * code in GRPSPLIT2 to reach 1; other rows need data[29] of at least 0.99414 before further
 * thresholds and two more bit sets are consulted.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_81_class_2 {
   static final double score0(double[] data) {
      // Once data[29] passes that cut, a data[2] of 2148.5 or more returns 1 if data[12] is below
      // 4.5, and 0 otherwise.
      double pred = (double)(data[6] == 9.0D?(data[42] < 93.859649658203125D?(data[27] < 0.50000005960464478D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[32])?0.0F:1.0F):0.0F):0.0F):(data[29] < 0.99414074420928955D?0.0F:(data[2] < 2148.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[22] < 0.0068702893331646919D?(data[11] == 3.0D?(data[30] < 0.00058343063574284315D?0.0F:1.0F):0.0F):(data[57] < 0.5D?(data[37] < 152.0D?0.0F:(data[56] < 0.5D?0.0F:1.0F)):1.0F)):1.0F):1.0F):(data[12] < 4.5D?1.0F:0.0F))));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)2, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)0, (byte)64, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
