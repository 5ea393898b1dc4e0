/*
 * Returns 0 unless data[29] is below 0.00097656 and data[47] is in GRPSPLIT0. Those rows score 1
 * when data[11] is below 9.5 or data[1] is at least 554.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_11 {
   static final double score0(double[] data) {
      double pred = data[29] < 0.0009765626164153218D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:(data[11] < 9.5D?1.0F:(data[1] < 554.5D?0.0F:1.0F))):0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
