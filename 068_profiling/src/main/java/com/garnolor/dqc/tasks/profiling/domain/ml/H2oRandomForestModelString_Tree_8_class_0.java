/*
 * Scores one tree over the row, mixing numeric thresholds with set-membership splits on data[48]
 * and data[47]. The leaf reached is returned.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_8_class_0 {
   static final double score0(double[] data) {
      // A data[12] below 3.5 returns 0.0012771392 at once. Otherwise data[39] below 9 leads to the
      // data[48] set test, and data[39] of 9 or more leads to the data[47] set test. Membership in
      // either set gives 1.0.
      double pred = data[12] < 3.5F?0.0012771392F:(data[39] < 9.0F?(data[50] < 0.5F?(data[6] < 25.5F?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:1.0F):0.0F):1.0F):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[25] < 0.4843750596046448?0.0F:(data[29] < 0.2421875298023224?0.0F:1.0F)):1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)2, (byte)16, (byte)1, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)16};
}
