/*
 * Scores a row with a tree that splits first on whether data[8] equals 2. Four tables drive
 * membership tests on data[33], data[49], data[47] and data[34]. Threshold tests on data[28],
 * data[7], data[3] and others lead to leaves of 0, 0.6666667 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_12_class_4 {
   static final double score0(double[] data) {
      // At least 72 entries are required for data[71]. Example: data[8]=2, data[37]=50 and
      // data[58]=1 return 1. Example: data[8]=5 with data[33] in GRPSPLIT0 returns 1 at once.
      double pred = data[8] != 2.0D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33])?(data[28] < 0.0761718824505806D?(data[7] < 1.0436878204345703D?0.0F:(data[3] < 33.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?(data[71] < 0.5D?(data[58] < 0.5D?(data[12] < 2.5D?(data[7] < 1.6190831661224365D?0.0F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?0.0F:(data[2] < 624.5D?(data[6] < 12.5D?0.0F:1.0F):0.0F))):0.0F):1.0F):0.0F):0.6666667F):0.0F)):0.0F):1.0F):(data[37] < 40.5D?(data[0] < 18062.5D?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[34])?0.0F:(data[29] < 0.5008320212364197D?0.0F:1.0F)):0.0F):(data[58] < 0.5D?0.0F:1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 16};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 16, -128, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 0, 1};
   public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0};
}
