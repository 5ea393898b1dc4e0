/*
 * Walks one decision tree that splits first on whether d[49] lies in a bit set, then on numeric
 * thresholds and further lookups of d[47] and d[33].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_74_class_2 {
   static final double score0(double[] d) {
      double pred;
      // Each < test sends a value equal to its cut point, and NaN, to the branch after the colon.
      pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49]) ? d[25] < 0.003906250465661287 ? 0.0F : d[22] < 0.0005562698352150619 ? d[29] < 0.8164063692092896 ? 0.0F : !GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47]) ? 0.0F : 1.0F : d[9] < 33.5 ? d[58] < 0.5 ? d[9] < 24.5 ? 0.0F : 1.0F : 0.0F : 0.0F : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[33]) ? 0.0F : d[12] < 6.0 ? 1.0F : 0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT0 = new byte[]{0, 48, 2, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
