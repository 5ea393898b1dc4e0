/*
 * Evaluates one decision tree over a row of at least 97 values, and data[5] below about 17.89
 * returns 0.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_1_class_3 {
   static final double score0(double[] data) {
      // The 0.5714286 leaf needs data[96] below 0.5, data[10] at 1.5 or more and data[6] at 25.5
      // or more, and data[47] must miss GRPSPLIT0.
      double pred = data[5] < 17.894023895263672D?0.0F:(data[96] < 0.5D?(data[10] < 1.5D?(data[95] < 0.5D?(data[2] < 223.5D?(data[9] < 44.5D?0.0F:(data[21] < 0.20000001788139343D?0.0F:1.0F)):0.0F):1.0F):(data[6] < 25.5D?0.0F:(GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47])?1.0F:0.5714286F))):1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)48, (byte)0, (byte)0, (byte)8};
}
