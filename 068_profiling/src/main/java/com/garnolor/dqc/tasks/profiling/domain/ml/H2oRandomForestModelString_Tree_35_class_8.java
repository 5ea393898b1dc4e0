/*
 * A tree one split deep: it returns 1 when data[84] is not below 0.5. Otherwise it returns 1 only
 * if data[31] is in GRPSPLIT0 at offset 27.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_35_class_8 {
   static final double score0(double[] data) {
      double pred = data[84] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 27, (int)data[31])?0.0F:1.0F):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)3, (byte)0, (byte)0, (byte)0, (byte)28};
}
