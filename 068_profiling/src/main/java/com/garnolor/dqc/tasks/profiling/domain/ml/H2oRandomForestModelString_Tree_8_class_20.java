/*
 * Returns 1 when the truncated data[34] is in GRPSPLIT0, read with offset 15. Otherwise it returns
 * the small leaf 0.0011560693.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_8_class_20 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 15, (int)data[34])?0.0011560693F:1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-81, (byte)-78, (byte)119, (byte)-5, (byte)-3, (byte)-30, (byte)-73, (byte)82, (byte)1};
}
