/*
 * Scores a row with a deep fixed tree whose first split is whether data[8] equals 7. Four byte
 * tables serve set-membership tests on the truncated values of data[48], data[45], data[49] and
 * data[32]. The leaves are 0, 0.5 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_12_class_15 {
   static final double score0(double[] data) {
      // The row needs at least 95 entries because data[94] is read. Example: data[8]=7,
      // data[37]=100, data[94]=0 and data[71]=1 reach 1. Example: data[8]=3, data[2]=7000,
      // data[30]=0.2 and data[89]=0 also reach 1. A NaN data[8] is unequal to 7, so it enters the
      // left subtree.
      double pred = data[8] != 7.0D?(data[2] < 6836.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[28] < 0.0312500037252903D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45])?(data[11] < 15.5D?(data[22] < 0.011075950227677822D?(data[72] < 0.5D?(data[6] != 13.0D?(data[6] != 12.0D?0.0F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49])?0.0F:(data[29] < 0.5000000596046448D?0.0F:1.0F))):(data[39] < 73.5D?(data[71] < 0.5D?(data[37] < 500.5D?0.0F:1.0F):1.0F):1.0F)):(data[2] < 500.5D?0.0F:1.0F)):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[32])?0.0F:0.5F)):0.0F):1.0F):0.0F):1.0F):(data[30] < 0.4609375596046448D?(data[89] < 0.5D?1.0F:0.0F):0.0F)):(data[37] < 137.5D?(data[94] < 0.5D?(data[71] < 0.5D?0.0F:1.0F):0.0F):(data[5] < 9.89159107208252D?0.0F:(data[5] < 12.784109115600586D?0.0F:(data[2] < 892.5D?1.0F:(data[2] < 952.0D?1.0F:(data[5] < 12.866752624511719D?1.0F:0.0F))))));
      return pred;
   }

   /**
    * Each table is read by one GenModel.bitSetContains call in score0. Changing its bytes changes
    * which values go down the true branch.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{0, -128, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 32, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0};
}
