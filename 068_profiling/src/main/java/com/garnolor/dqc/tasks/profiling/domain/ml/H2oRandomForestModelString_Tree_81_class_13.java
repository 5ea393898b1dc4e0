/*
 * Returns 1 only when data[6] equals 17, data[38] is below 252.5, data[2] is below 948.5, data[7]
 * is below 2.0456 and data[48]'s code is in GRPSPLIT0; every other row gets 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_81_class_13 {
   static final double score0(double[] data) {
      double pred = (double)(data[6] == 17.0D?(data[38] < 252.5D?(data[2] < 948.5D?(data[7] < 2.0456280708312988D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:1.0F):0.0F):0.0F):0.0F):0.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
