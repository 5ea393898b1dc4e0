/*
 * Computes a tree score for a feature row. It splits first on whether data[8] equals 4, then on
 * bit-set membership of data[34], data[48] or data[35].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_37_class_20 {
   static final double score0(double[] data) {
      // When data[8] is 4, a data[59] of 0.5 or more returns 1.0 without any bit-set lookup.
      double pred = (data[8] != 4.0D?(!GenModel.bitSetContains(GRPSPLIT0, 15, (int)data[34])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?0.0F:(data[75] < 0.5D?(data[37] < 2966.5D?0.0F:(data[22] < 0.000988924177363515D?0.0F:1.0F)):0.0F)):1.0F):(data[59] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[35])?0.0F:1.0F):1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{35, -128, 67, 25, -64, 0, 50, 2};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 32, 0};
}
