/*
 * Walks a fixed decision tree on one row: data[29] of about 0.151 or more, or NaN, gives 0.0, a
 * GRPSPLIT0 hit on data[31] gives 1.0, and other rows branch on thresholds and two more bit-set
 * lookups.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_91_class_16 {
   /**
    * GRPSPLIT0 is ten bytes long and is looked up with offset 1, unlike the four-byte sets queried
    * at offset 0.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{101, 0, 0, 0, 0, 0, 0, 0, 0, -128};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 8, 0};

   static final double score0(double[] data) {
      // data[27] splits twice: below 0.984 the path continues to data[86], while values in [0.984,
      // 0.999) yield 1.0.
      double pred = data[29] < 0.1513672024011612D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])?(data[55] < 0.5D?(data[6] < 9.5D?(data[27] < 0.9843751192092896D?(data[86] < 0.5D?(data[36] < 3351.0D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[32])?0.0F:1.0F):0.0F):0.0F):(data[27] < 0.9990235567092896D?1.0F:0.0F)):0.0F):(data[77] < 0.5D?(data[42] < 99.6162338256836D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?0.0F:1.0F):0.5F):0.0F)):1.0F):0.0F;
      return pred;
   }
}
