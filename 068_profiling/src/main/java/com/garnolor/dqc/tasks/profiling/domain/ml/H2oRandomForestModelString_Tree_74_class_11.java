/*
 * Scores one decision tree rooted on whether data[6] is exactly 13. A match with data[16] = 0.01
 * returns 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_74_class_11 {
   static final double score0(double[] data) {
      double pred = data[6] != 13.0D?(data[16] < 0.0019531252328306437D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:1.0F)):(data[16] < 0.0019531252328306437D?(data[28] < 0.5117188096046448D?0.0F:0.875F):1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
}
