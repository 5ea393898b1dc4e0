/*
 * Scores a row with a tree that splits first on whether data[8] equals 15. Rows equal to 15 return
 * 1 only when data[25] is at least 0.6621094. Other rows go through data[2], a GRPSPLIT0 lookup on
 * data[48], and further thresholds to 0, 0.09090909 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_12_class_17 {
   static final double score0(double[] data) {
      // At least 78 entries are required for data[77]. Example: data[8]=0, data[2]=1000,
      // data[30]=1.0 and data[7]=0.2 return 1.
      double pred = data[8] != 15.0D?(data[2] < 976.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[7] < 0.10436877608299255D?(data[39] < 57.5D?1.0F:0.0F):(data[42] < 99.80812072753906D?(data[2] < 122.5D?(data[58] < 0.5D?(data[13] < 0.5D?0.0F:1.0F):0.0F):0.0F):(data[42] < 99.91606140136719D?0.0F:0.09090909F))):1.0F):(data[30] < 0.9589844942092896D?0.0F:(data[7] < 0.5009701251983643D?1.0F:(data[77] < 0.5D?0.0F:1.0F)))):(data[25] < 0.6621094346046448D?0.0F:1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 1, 0, 0};
}
