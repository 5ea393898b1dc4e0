/*
 * Returns 1 only when data[5] < 5.446, data[42] < 91.485 and data[31], cast to int, is in
 * GRPSPLIT0 at offset 26; every other path gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_8 {
   static final double score0(double[] data) {
      double pred = (double)(data[5] < 5.44579553604126D?(data[42] < 91.48506164550781D?(!GenModel.bitSetContains(GRPSPLIT0, 26, (int)data[31])?0.0F:1.0F):0.0F):0.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)3, (byte)0, (byte)6, (byte)0, (byte)0, (byte)0, (byte)56, (byte)1};
}
