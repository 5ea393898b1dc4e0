/*
 * Scores one decision tree: a data[49] code in GRPSPLIT0 returns 1. Otherwise a result of 1 needs
 * data[1], data[7] and data[23] all at or above their thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_73_class_7 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[1] < 776.5D?0.0F:(data[7] < 1.7533955574035645D?0.0F:(data[23] < 0.6054688096046448D?0.0F:1.0F))):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)32, (byte)0};
}
