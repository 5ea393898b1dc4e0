/*
 * Scores the feature array through one of the deeper trees here, alternating numeric cuts with six
 * bit-set lookups on d[49], d[47], d[45] and d[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_74_class_4 {
   static final double score0(double[] d) {
      double pred;
      // d[49] is tested twice, against GRPSPLIT0 near the root and against GRPSPLIT3 deeper down.
      // d[31] is tested against GRPSPLIT4 at offset 23 or against GRPSPLIT5 at offset 0, depending
      // on whether d[41] is below 3.0.
      pred = d[6] != 2.0 ? d[36] < 279675.0 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49]) ? d[12] < 5.5 ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47]) ? 0.0F : d[1] < 886.5 ? d[92] < 0.5 ? d[28] < 0.17500002682209015 ? !GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[45]) ? 0.0F : d[11] < 10.5 ? !GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[49]) ? 0.0F : 1.0F : 1.0F : 0.0F : 0.0F : 0.0F : d[27] < 0.4453125596046448 ? d[12] < 6.5 ? d[2] < 3934.0 ? 1.0F : 0.0F : 1.0F : 0.0F : 1.0F : 1.0F : d[41] < 3.0 ? d[29] < 0.7246094942092896 ? 0.0F : !GenModel.bitSetContains(GRPSPLIT4, 23, (int) d[31]) ? 0.0F : 1.0F : !GenModel.bitSetContains(GRPSPLIT5, 0, (int) d[31]) ? 0.0F : d[4] < 4273.5 ? d[30] < 0.4843750596046448 ? 1.0F : 0.0F : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT3 = new byte[]{0, 4, 0, 0};
   public static final byte[] GRPSPLIT4 = new byte[]{-127, 0, 0, 0, 0, 0, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 0, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT5 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, -128, 0};
}
