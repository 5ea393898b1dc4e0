/*
 * Scores a row with a tree that splits first on data[5]. Values below 17.004864 depend on
 * membership of data[47] in GRPSPLIT0. Values below 18.751923 depend on data[7]. Larger values
 * pass through data[51], data[12], data[11] and data[50] to 0, 0.6666667 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_0 {
   static final double score0(double[] data) {
      // Example: data[5]=20, data[51]=0, data[12]=5 and data[11]=10 give 0.6666667. Data needs 52
      // entries.
      double pred = data[5] < 17.004863739013672D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:1.0F):(data[5] < 18.751922607421875D?(data[7] < 1.179367184638977D?0.0F:1.0F):(data[51] < 0.5D?(data[12] < 3.5D?0.0F:(data[11] < 15.5D?0.6666667F:(data[50] < 0.5D?0.0F:1.0F))):1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 1, 0, 40};
}
