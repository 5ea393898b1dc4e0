/*
 * Returns 1 only when column 23 is under 0.0009765626164153218, column 8 is at least 17, column 48
 * is in GRPSPLIT0 and column 16 is not below 0.0312500037252903. Every other row gets 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_17_class_13 {
   static final double score0(double[] data) {
      double pred = data[23] < 0.0009765626164153218 ? (data[8] < 17.0F ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? 0.0F : (data[16] < 0.0312500037252903 ? 0.0F : 1.0F))) : 0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
