/*
 * Returns 1.0 only when data[8] equals 8 and the truncated code of data[48] is in GRPSPLIT0. Every
 * other row scores 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_19 {
   static final double score0(double[] data) {
      return data[8] == 8.0D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?1.0F:0.0F):0.0F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 32, 0, -128};
}
