/*
 * Scores one decision tree. A result of 1 needs data[6] exactly 17, data[1] from 800 up to below
 * 942.5, and a data[47] code in GRPSPLIT0; anything else returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_74_class_13 {
   static final double score0(double[] data) {
      double pred = data[6] != 17.0D?0.0F:(data[1] < 942.5D?(data[1] < 800.0D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:1.0F)):0.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
