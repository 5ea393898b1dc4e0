/*
 * Applies a single split: if the truncated data[33] is found in GRPSPLIT0, checked with a bit
 * offset of 16, the result is 1.0, otherwise 0.0011560693.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_1_class_20 {
   static final double score0(double[] data) {
      double pred = GenModel.bitSetContains(GRPSPLIT0, 16, (int)data[33])?1.0F:0.0011560693F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-84, (byte)-35, (byte)-16, (byte)-37, (byte)127, (byte)120, (byte)19};
}
