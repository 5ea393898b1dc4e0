/*
 * Scores a row with a three-test tree: 1.0 comes only from data[5] below about 9.89, with the
 * truncated data[33] in GRPSPLIT0 and data[88] at 0.5 or above.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_1_class_19 {
   static final double score0(double[] data) {
      double pred = data[5] < 9.89159107208252D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33])?(data[88] < 0.5D?0.0F:1.0F):0.0F):0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
