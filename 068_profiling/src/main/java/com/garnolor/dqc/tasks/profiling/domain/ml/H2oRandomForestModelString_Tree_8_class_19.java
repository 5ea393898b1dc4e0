/*
 * Returns 0 or 1; unless data[39] is exactly 7.0, data[88] alone decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_8_class_19 {
   static final double score0(double[] data) {
      // The set test passes offset 33 together with a one-byte table when reading data[49].
      double pred = data[39] != 7.0F?(data[88] < 0.5F?0.0F:1.0F):(data[1] < 278.0F?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[49])?0.0F:1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1};
}
