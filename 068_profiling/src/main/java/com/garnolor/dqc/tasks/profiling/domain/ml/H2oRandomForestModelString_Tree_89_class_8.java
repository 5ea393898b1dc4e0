/*
 * Returns 1 when the truncated data[44] is in the GRPSPLIT0 set, otherwise 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_89_class_8 {
   static final double score0(double[] data) {
      // The int cast truncates toward zero, so 3.9 is tested as 3.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44])?0.0F:1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)-50, (byte)7, (byte)0};
}
