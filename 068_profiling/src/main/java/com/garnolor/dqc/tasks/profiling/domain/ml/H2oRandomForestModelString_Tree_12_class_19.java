/*
 * Returns 1 when the truncated data[49] is found in the one-byte GRPSPLIT0 with offset 33, and 0
 * otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_12_class_19 {
   static final double score0(double[] data) {
      // NaN becomes 0 under the (int) cast before the lookup.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[49])?0.0F:1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
}
