/*
 * Walks one decision tree over the feature array, mixing numeric cut points with one categorical
 * test that looks up d[47] in a bit set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_74_class_16 {
   static final double score0(double[] d) {
      double pred;
      pred = d[5] < 4.556636333465576 ? d[36] < 968.5 ? d[0] < 2188.5 ? d[43] < 88.3370590209961 ? d[55] < 0.5 ? 0.0F : 1.0F : 1.0F : 0.0F : 0.0F : d[23] < 0.9355469942092896 ? 0.0F : !GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47]) ? 0.0F : 1.0F;
      return pred;
   }

   /**
    * Read by GenModel.bitSetContains with an offset of 0 on the d[5]-not-below-cut branch.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-128, 0, 8, 0};
}
