/*
 * Returns 1 only when data[29] is not below its threshold, data[47] is in GRPSPLIT0 at offset 21
 * and data[37] is not below 294 (NaN counts as not below); every other input gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_19 {
   static final double score0(double[] data) {
      double pred = (double)(data[29] < 0.9990235567092896D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 21, (int)data[47])?0.0F:(data[37] < 294.0D?0.0F:1.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)16};
}
