/*
 * Evaluates one decision tree whose root looks up d[49] in a bit set with an offset of 2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_74_class_18 {
   static final double score0(double[] d) {
      double pred;
      // The (int) cast truncates d[49] toward zero before the lookup, so 3.9 and 3.0 test the same
      // bit.
      pred = !GenModel.bitSetContains(GRPSPLIT0, 2, (int) d[49]) ? d[16] < 0.0966797024011612 ? d[27] < 0.9960938692092896 ? 0.0F : d[5] < 8.113272666931152 ? d[82] < 0.5 ? 0.0F : 1.0F : 0.0F : d[43] < 99.19085693359375 ? 0.0F : 1.0F : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-111, 2, 0, 72};
}
