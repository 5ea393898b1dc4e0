/*
 * Walks one of the deeper trees here, rooted at d[76] and d[27], mixing numeric cuts with three
 * bit-set lookups on d[47] and d[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_75_class_14 {
   static final double score0(double[] d) {
      double pred;
      // Both fractional leaves sit under d[28] < 0.01562500186264515 and d[58] < 0.5. Reaching
      // 0.2857143 needs d[71] ≥ 0.5 and d[12] ≥ 1.5. Reaching 0.14285715 needs d[71] and d[72]
      // below 0.5, d[41] ≥ 20 and d[3] ≥ 44.5.
      pred = d[76] < 0.5 ? d[27] < 0.0019531252328306437 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47]) ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[48]) ? 0.0F : d[28] < 0.01562500186264515 ? d[58] < 0.5 ? d[71] < 0.5 ? d[72] < 0.5 ? d[41] < 20.0 ? 0.0F : d[3] < 44.5 ? 0.0F : 0.14285715F : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[47]) ? 0.0F : 1.0F : d[12] < 1.5 ? d[5] < 5.692000389099121 ? 1.0F : d[41] < 39.0 ? d[73] < 0.5 ? d[41] < 36.5 ? 1.0F : 0.0F : 0.0F : 0.0F : 0.2857143F : 0.0F : 0.0F : d[71] < 0.5 ? 0.0F : 1.0F : 0.0F : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 32, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
