/*
 * Returns 1 when data[48] is in GRPSPLIT0. Otherwise returns 1 only for data[28] of at least
 * 0.98535 together with data[8] below 5.5, and 0 for all other rows.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_12_class_7 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[28] < 0.9853516817092896D?0.0F:(data[8] < 5.5D?1.0F:0.0F)):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 64, 0};
}
