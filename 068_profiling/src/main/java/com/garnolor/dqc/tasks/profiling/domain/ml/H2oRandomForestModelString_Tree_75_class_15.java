/*
 * Walks one decision tree that returns 0.0 unless d[26] is below its first cut. It then tests
 * d[34] against a bit set and descends through d[27], d[28], d[9] and further cuts.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_75_class_15 {
   static final double score0(double[] d) {
      double pred;
      // When d[26] is below its cut and d[34] is in GRPSPLIT0, the result is 1.0 without further
      // tests.
      pred = d[26] < 0.0634765699505806 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[34]) ? d[27] < 0.0312500037252903 ? d[28] < 0.01562500186264515 ? d[9] < 19.0 ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[44]) ? 0.0F : 1.0F : d[72] < 0.5 ? d[37] < 500.5 ? d[11] < 5.5 ? 0.0F : 1.0F : 0.33333334F : 1.0F : d[57] < 0.5 ? d[28] < 0.0463867262005806 ? d[0] < 13698.5 ? d[11] < 3.5 ? 0.0F : 1.0F : 0.0F : d[18] < 0.029500000178813934 ? 0.0F : 1.0F : 0.0F : 0.0F : 1.0F : 0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 8, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{64, 0, 0, 0};
}
