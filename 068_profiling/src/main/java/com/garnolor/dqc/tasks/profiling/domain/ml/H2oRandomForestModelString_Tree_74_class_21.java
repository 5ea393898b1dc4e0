/*
 * Walks one decision tree whose leaves include fractional scores, such as 0.9032258 and
 * 0.041666668, besides 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_74_class_21 {
   static final double score0(double[] d) {
      double pred;
      // Example: d[6]=6, d[41]=40 and d[0]=1000 reach the d[0] < 3247.0 test and return 0.9032258.
      pred = d[6] != 6.0 ? d[71] < 0.5 ? d[11] < 5.5 ? d[11] != 2.0 ? 0.0F : d[2] < 223.5 ? 0.0F : d[42] < 93.66777038574219 ? d[3] < 76.0 ? d[12] < 3.5 ? 1.0F : 0.0F : 0.0F : 0.0F : 0.0F : d[6] < 9.5 ? 1.0F : 0.0F : d[41] < 35.0 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47]) ? 0.0F : 0.041666668F : d[0] < 3247.0 ? 0.9032258F : d[7] < 1.0645616054534912 ? 0.0F : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
