/*
 * Scores a feature row with a fixed tree, split first on whether data[8] equals 9.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_1 {
   static final double score0(double[] data) {
      // With data[8]=9, a data[16] of 0.002 or more returns 0.0 before data[29] or the bit set is
      // read.
      double pred = (data[8] != 9.0D?(data[55] < 0.5D?0.0F:(data[39] < 7.5D?(data[42] < 93.85964965820312D?(data[1] < 443.5D?1.0F:0.0F):1.0F):0.0F)):(data[16] < 0.0019531252328306437D?(data[29] < 0.1015625149011612D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:(data[43] < 92.85714721679688D?1.0F:0.5F)):0.0F):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
