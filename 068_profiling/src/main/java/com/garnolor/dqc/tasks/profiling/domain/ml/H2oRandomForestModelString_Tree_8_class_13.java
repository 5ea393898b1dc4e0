/*
 * Returns 1 only when data[16], data[37] and data[41] fall in range and the truncated data[48] and
 * data[44] both belong to their sets. Otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_8_class_13 {
   static final double score0(double[] data) {
      double pred = data[16] < 0.0493164137005806?0.0F:(data[37] < 937.5F?(data[41] < 5.0F?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44])?0.0F:1.0F)):0.0F):0.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   /**
    * Same bytes as GRPSPLIT0, but applied to data[44].
    */
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
