/*
 * Returns 1.0 only when data[37] is below 10.5 and the code in data[44] is in GRPSPLIT0. Otherwise
 * it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_8 {
   static final double score0(double[] data) {
      return data[37] < 10.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44])?0.0F:1.0F):0.0F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, -52, 7, 0};
}
