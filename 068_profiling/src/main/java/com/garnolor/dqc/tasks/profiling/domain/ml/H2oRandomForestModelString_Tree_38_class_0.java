/*
 * Scores a feature row with a small tree in which a bit-set hit on the integer part of data[48]
 * returns 1.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_0 {
   static final double score0(double[] data) {
      // On a miss, data[50]=0.7, data[24]=0.001 and data[6]=20 give 0.42105263.
      double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[50] < 0.5D?(data[51] < 0.5D?0.0F:1.0F):(data[24] < 0.005859375931322575D?(data[6] < 17.5D?0.0F:0.42105263F):1.0F)):1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-32, 0, 35, 0};
}
