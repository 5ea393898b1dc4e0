/*
 * Returns 1.0 whenever the truncated data[32] is in the eight-byte GRPSPLIT0. Otherwise data[5] <
 * 2.7783 decides whether data[38] < 3516 or data[59] < 0.5 produces 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_68_class_20 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // The bit offset passed here is 15, not 0.
      pred = !GenModel.bitSetContains(GRPSPLIT0, 15, (int)data[32])
         ? (data[5] < 2.778318166732788 ? (data[38] < 3516.0 ? 0.0F : 1.0F) : (data[59] < 0.5 ? 0.0F : 1.0F))
         : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{31, -42, 97, 108, 127, -23, -19, -3};
}
