/*
 * Returns 0 for data[5] below 14.34; above it, a data[47] level in GRPSPLIT0 at offset 32 gives 1,
 * otherwise data[11] and data[26] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_7 {
   static final double score0(double[] data) {
      double pred = (double)(data[5] < 14.337387084960938D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 32, (int)data[47])?(data[11] < 5.5D?(data[26] < 0.4726563096046448D?1.0F:0.0F):0.0F):1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1};
}
