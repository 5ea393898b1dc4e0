/*
 * A single categorical split: returns 1 when data[33], cast to int, is in GRPSPLIT0 at offset 16,
 * otherwise 0.0011560693. The cast truncates toward zero, so 3.9 is tested as 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_20 {
   static final double score0(double[] data) {
      double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 16, (int)data[33])?0.0011560693F:1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-84, (byte)-35, (byte)-16, (byte)-37, (byte)127, (byte)120, (byte)19};
}
