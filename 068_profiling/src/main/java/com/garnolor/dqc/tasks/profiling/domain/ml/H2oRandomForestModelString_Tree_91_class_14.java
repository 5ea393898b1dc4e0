/*
 * Evaluates a fixed decision tree on one row, gated by data[29] near 0.999 and a GRPSPLIT0 lookup
 * on data[31]; surviving rows reach leaves of 0.0, 0.42553192, 0.75 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_91_class_14 {
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 32, 0};

   static final double score0(double[] data) {
      // data[37] is checked against 570 and then 77.5, so only values in [77.5, 570) continue to
      // the data[39] and data[56] tests.
      double pred = data[29] < 0.9990235567092896D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?0.0F:(data[1] < 222.5D?0.42553192F:(data[88] < 0.5D?(data[25] < 0.01562500186264515D?(data[76] < 0.5D?(data[75] < 0.5D?(data[71] < 0.5D?(data[37] < 570.0D?(data[37] < 77.5D?0.0F:(data[39] < 72.5D?0.0F:(data[56] < 0.5D?1.0F:0.0F))):0.0F):(data[2] < 548.5D?0.0F:0.75F)):0.0F):1.0F):(data[2] < 228.5D?1.0F:0.0F)):0.0F)));
      return pred;
   }
}
