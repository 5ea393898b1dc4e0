/*
 * Scores one tree. A truncated data[34] inside GRPSPLIT0 returns 1 at once; otherwise thresholds
 * on data[37], data[39], data[5] and others pick 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_8_class_16 {
   static final double score0(double[] data) {
      // data[5] is cut at 8.11 on both sides of the data[39] split, then again near 4.6 to narrow
      // a 1 leaf.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34])?(data[37] < 800.5F?(data[39] < 9.5F?(data[5] < 8.113272666931152?(data[27] < 0.4843750596046448?0.0F:(data[5] < 4.667781352996826?1.0F:0.0F)):0.0F):(data[5] < 8.113272666931152?(data[30] < 0.4921875596046448?0.0F:(data[7] < 0.5009701251983643?0.0F:(data[43] < 99.9010009765625?1.0F:(data[5] < 4.535003662109375?1.0F:0.0F)))):0.0F)):0.0F):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-6, (byte)43, (byte)0, (byte)0};
}
