/*
 * Scores one row through a decision tree that needs the data[29] < 0.997 test to fail and a
 * GRPSPLIT0 hit on data[31] before any nonzero leaf, which are 0.6666667, 0.7 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_91_class_15 {
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 0, 1};

   static final double score0(double[] data) {
      // This is an equality split: data[36] exactly 2.0 takes the 0.6666667 leaf, while NaN or any
      // other value, since != holds for NaN, goes on to the GRPSPLIT1 test.
      double pred = data[29] < 0.9970704317092896D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?0.0F:(data[22] < 0.0017306172521784902D?(data[72] < 0.5D?(data[36] != 2.0D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[12] < 3.5D?0.0F:(data[41] < 77.0D?(data[12] < 4.5D?1.0F:0.0F):0.0F)):(data[12] < 2.5D?0.7F:0.0F)):0.6666667F):(data[41] < 34.0D?1.0F:0.0F)):(data[1] < 336.5D?0.0F:(data[23] < 0.01562500186264515D?0.0F:1.0F))));
      return pred;
   }
}
