/*
 * Returns 1 when column 47's level, offset by 35, is in GRPSPLIT0. Otherwise, thresholds on
 * columns 1, 8 and 6 pick 0, 1 or 0.84615386.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_22 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 35, (int)data[47]) ? (data[1] < 6090.5F ? (data[8] < 37.5F ? (data[8] != 32.0F ? 0.0F : 1.0F) : 0.84615386F) : (data[6] < 41.5F ? 0.0F : 1.0F)) : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{7};
}
