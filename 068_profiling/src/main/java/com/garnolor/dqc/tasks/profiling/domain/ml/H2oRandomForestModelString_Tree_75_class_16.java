/*
 * Walks one decision tree split first on d[40] < 57.5, where the other side depends only on d[9] <
 * 3.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_75_class_16 {
   static final double score0(double[] d) {
      double pred;
      // Example: d[40]=60 and d[9]=2 return 1.0.
      pred = d[40] < 57.5 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[34]) ? d[27] < 0.9531251192092896 ? 0.0F : d[9] < 11.5 ? d[23] < 0.01562500186264515 ? d[2] < 936.5 ? d[9] < 4.5 ? 1.0F : 0.10526316F : 0.0F : 1.0F : 0.0F : 1.0F : d[9] < 3.5 ? 1.0F : 0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{72, 43, 0, 0};
}
