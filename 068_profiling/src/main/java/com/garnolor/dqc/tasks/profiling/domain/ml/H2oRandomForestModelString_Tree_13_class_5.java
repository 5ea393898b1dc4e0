/*
 * Scores data with one fixed decision tree: data[5] below 15.23 returns 0, otherwise a data[47]
 * group match returns 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_5 {
   static final double score0(double[] data) {
      // data[11] is split at 13.5 and again at 12.0, so on this path only values in [12, 13.5)
      // return 1.
      double pred = (double)(data[5] < 15.226545333862305D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[11] < 13.5D?(data[25] < 0.007812500931322575D?(data[2] < 669.5D?0.0F:(data[11] < 12.0D?0.0F:1.0F)):0.0F):0.0F):1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)4, (byte)0, (byte)0};
}
