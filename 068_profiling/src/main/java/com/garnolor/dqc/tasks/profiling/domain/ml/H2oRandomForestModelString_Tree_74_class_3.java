/*
 * Walks one decision tree that returns 0.0 at once when d[6] is below 18.5, and otherwise branches
 * on d[25], d[5] and bit-set lookups of d[47] and d[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_74_class_3 {
   static final double score0(double[] d) {
      double pred;
      // A NaN in d[6] fails the first test, so it enters the deeper tree instead of returning 0.0.
      pred = d[6] < 18.5 ? 0.0F : d[25] < 0.1767578423023224 ? d[5] < 40.12300109863281 ? d[27] < 0.4062500596046448 ? !GenModel.bitSetContains(GRPSPLIT0, 39, (int) d[47]) ? 0.0F : 1.0F : d[5] < 26.514015197753906 ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[49]) ? 0.0F : d[29] < 0.5000000596046448 ? 0.0F : 1.0F : 0.0F : d[21] < 0.5000000596046448 ? 0.0F : 1.0F : d[95] < 0.5 ? d[26] < 0.5742188096046448 ? d[1] < 443.5 ? d[12] < 3.5 ? 1.0F : d[50] < 0.5 ? 1.0F : 0.0F : 1.0F : 0.0F : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT0 = new byte[]{1};
}
