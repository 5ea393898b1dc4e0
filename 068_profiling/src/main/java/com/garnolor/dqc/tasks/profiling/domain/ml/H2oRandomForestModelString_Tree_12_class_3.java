/*
 * Scores a row with a tree that splits first on whether data[8] equals 12. Rows equal to 12 return
 * 1 only when data[37] is below 810.5. Other rows need data[28] of at least 0.9111329 before the
 * tree tests data[48] against GRPSPLIT0 and GRPSPLIT2, data[47] against GRPSPLIT1, and several
 * thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_12_class_3 {
   static final double score0(double[] data) {
      // Data must hold at least 49 entries. Example: data[8]=5, data[28]=0.5 returns 0
      // immediately. Example: data[8]=12, data[37]=900 returns 0.
      double pred = data[8] != 12.0D?(data[28] < 0.9111329317092896D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[1] < 443.5D?(data[29] < 0.3445312976837158D?(data[37] < 313.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[7] < 2.003880500793457D?0.0F:(data[22] < 0.005537975113838911D?(data[23] < 0.1250000149011612D?0.0F:1.0F):0.0F)):1.0F):(data[5] < 46.52494812011719D?(data[37] < 352.5D?1.0F:(data[6] < 32.0D?0.0F:1.0F)):1.0F)):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])?0.0F:1.0F)):0.0F):1.0F)):(data[37] < 810.5D?1.0F:0.0F);
      return pred;
   }

   /**
    * GRPSPLIT0 and GRPSPLIT2 both test data[48], at different depths, so editing one does not
    * affect the other's branch.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{0, 2, 0, 64};
   public static final byte[] GRPSPLIT1 = new byte[]{0, -128, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
