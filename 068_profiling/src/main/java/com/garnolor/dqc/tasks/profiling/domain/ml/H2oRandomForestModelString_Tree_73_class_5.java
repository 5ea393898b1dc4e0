/*
 * Scores one decision tree: a data[49] code in GRPSPLIT0 returns 1, and otherwise thresholds on
 * data[11], data[28], data[64] and data[30] choose 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_73_class_5 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[11] < 13.0D?0.0F:(data[28] < 0.2441406548023224D?(data[64] < 0.5D?(data[30] < 0.8125001192092896D?0.0F:1.0F):1.0F):0.0F)):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)8, (byte)0, (byte)0, (byte)0};
}
