/*
 * Returns 1.0 when the data[35] membership test passes and the data[6] < 28 and data[29] < 0.8164
 * tests both fail; NaN in data[6] or data[29] fails its test, so it acts like a large value and
 * can still give 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_9 {
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};

   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[35])?0.0F:(data[6] < 28.0D?0.0F:(data[29] < 0.8164063692092896D?0.0F:1.0F));
      return pred;
   }
}
