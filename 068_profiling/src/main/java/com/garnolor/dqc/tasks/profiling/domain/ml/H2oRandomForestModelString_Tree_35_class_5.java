/*
 * A threshold tree with one category test on data[47], returning 0, 1 or 0.13636364. A data[5]
 * under 15.2265 returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_35_class_5 {
   static final double score0(double[] data) {
      // The float leaf 0.13636364F is widened to double, so callers see its float rounding rather
      // than the exact decimal.
      double pred = data[5] < 15.226545333862305D?0.0F:(data[63] < 0.5D?(data[7] < 0.6157758235931396D?(data[1] < 776.0D?1.0F:0.0F):(data[62] < 0.5D?(data[8] < 17.5D?(data[16] < 0.008181331679224968D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:(data[95] < 0.5D?0.13636364F:0.0F))):0.0F):1.0F)):1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
