/*
 * Returns 0.0 while data[29] is below about 0.982, 1.0 when GRPSPLIT0 holds the truncated
 * data[31], and otherwise 1.0 only for large data[1] and data[37] with data[59] not below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_91_class_20 {
   /**
    * Queried with offset 17 rather than the 0 used by most lookups in this package.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{-91, -64, 102, -128, -120, -49, 45, 0, 1};

   static final double score0(double[] data) {
      double pred = data[29] < 0.9824219942092896D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 17, (int)data[31])?(data[1] < 2990.5D?0.0F:(data[37] < 2966.5D?0.0F:(data[59] < 0.5D?0.0F:1.0F))):1.0F);
      return pred;
   }
}
