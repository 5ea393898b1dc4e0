/*
 * Scores a row with a small tree that splits first on data[8] below 1.5. Membership tests on
 * data[49] (GRPSPLIT0) and data[47] (GRPSPLIT1) pick among the 0/1 leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_12_class_16 {
   static final double score0(double[] data) {
      // Example: data[8]=1 and data[38]=300 return 0 without any set lookup. Data needs at least
      // 50 entries.
      double pred = data[8] < 1.5D?(data[38] < 252.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?0.0F:(data[1] < 222.5D?(data[1] < 98.5D?(data[27] < 0.4531250596046448D?0.0F:1.0F):1.0F):1.0F)):0.0F):(data[5] < 4.556636333465576D?(data[30] < 0.5019531846046448D?0.0F:1.0F):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 8, 0};
}
