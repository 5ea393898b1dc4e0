/*
 * Returns 0 or 1. To score 1 a row needs data[48] in GRPSPLIT0, data[11] in [17, 24.5), data[41]
 * below 7, data[66] below 0.5 and data[16] not below 0.03125.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_36_class_13 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:(data[11] < 17.0D?0.0F:(data[41] < 7.0D?(data[11] < 24.5D?(data[66] < 0.5D?(data[16] < 0.0312500037252903D?0.0F:1.0F):0.0F):0.0F):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
