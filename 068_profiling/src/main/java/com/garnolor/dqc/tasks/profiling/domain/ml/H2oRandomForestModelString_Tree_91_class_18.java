/*
 * Returns 1.0 whenever data[79] or data[87] is 0.5 or more, or NaN; otherwise data[10], a
 * GRPSPLIT0 lookup and further thresholds choose leaves of 0.0, 0.11111111, 0.25 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_91_class_18 {
   public static final byte[] GRPSPLIT0 = new byte[]{0, 18, 0, 0};

   static final double score0(double[] data) {
      double pred = data[79] < 0.5D?(data[87] < 0.5D?(data[10] < 0.5D?(data[12] < 3.0D?0.25F:0.0F):(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[1] < 4429.5D?0.0F:(data[30] < 0.9531251192092896D?0.0F:(data[23] < 0.5000000596046448D?0.11111111F:0.0F))):1.0F)):1.0F):1.0F;
      return pred;
   }
}
