/*
 * Returns 0 when column 23 is below 0.9858399629592896. Otherwise, column 50, column 24 and a
 * GRPSPLIT0 test on column 47 decide between 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_17_class_11 {
   static final double score0(double[] data) {
      double pred = data[23] < 0.9858399629592896 ? 0.0F : (data[50] < 0.5F ? (data[24] < 0.5000000596046448 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? 0.0F : 1.0F) : 0.0F) : 1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
