/*
 * Scores one decision tree over the feature array, splitting first on whether data[11] equals 3
 * and checking data[31] against the GRPSPLIT0 bit set in the right subtree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_30_class_14 {
   static final double score0(double[] data) {
      // In the right subtree, data[76] at or above 0.5 returns 1.0 at once; otherwise data[31],
      // truncated to int, must be in GRPSPLIT0 to go deeper. Reads up to data[76].
      double pred = data[11] != 3.0 ? (data[9] < 22.5 ? (data[42] < 89.73410034179688 ? (data[60] < 0.5 ? (data[5] < 15.226545333862305 ? (data[39] < 33.5 ? (data[9] < 20.5 ? 0.0F : (data[2] < 714.5 ? 0.0F : 0.33333334F)) : (data[37] < 1000.0 ? (data[29] < 0.9250000715255737 ? 0.0F : (data[6] < 9.5 ? 1.0F : 0.0F)) : 1.0F)) : 0.0F) : 0.0F) : 0.0F) : 0.0F) : (data[76] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31]) ? 0.0F : (data[30] < 0.4609375596046448 ? (data[37] < 157.5 ? (data[39] < 70.0 ? 0.17948718F : (data[73] < 0.5 ? 1.0F : 0.0F)) : 0.0F) : 0.0F)) : 1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
