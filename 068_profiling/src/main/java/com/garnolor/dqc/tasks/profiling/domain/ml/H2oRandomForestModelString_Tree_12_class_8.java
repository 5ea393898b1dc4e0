/*
 * Returns 0 whenever data[1] is at least 28.5 or data[33] is not in GRPSPLIT0. Otherwise the
 * result is 1 only when data[8] is below 7.5 and data[45] is in GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_12_class_8 {
   static final double score0(double[] data) {
      // At least 46 entries are read, up to data[45].
      double pred = data[1] < 28.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33])?0.0F:(data[8] < 7.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45])?0.0F:1.0F):0.0F)):0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0, 0, 0, 0, 0, 4};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 84, 7, 0};
}
