/*
 * Scores a single-split tree: returns 1 when the truncated code in data[49] is in GRPSPLIT0,
 * tested with bit offset 33, and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_73_class_19 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[49])?0.0F:1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1};
}
