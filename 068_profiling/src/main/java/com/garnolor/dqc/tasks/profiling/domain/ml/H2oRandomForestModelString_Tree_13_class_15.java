/*
 * Walks one fixed decision tree over data and returns the leaf it reaches, here 0, 0.6 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_15 {
   static final double score0(double[] data) {
      // A data[29] below the first threshold returns 0 at once, without reading any other entry.
      double pred = (double)(data[29] < 0.9970704317092896D?0.0F:(data[7] < 1.8107984066009521D?0.0F:(data[27] < 0.5000000596046448D?(data[8] < 9.5D?(data[28] < 0.011848670430481434D?(data[74] < 0.5D?(data[2] < 950.5D?1.0F:(data[11] < 8.5D?0.6F:1.0F)):1.0F):1.0F):(!GenModel.bitSetContains(GRPSPLIT0, 49, (int)data[31])?0.0F:1.0F)):0.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1};
}
