/*
 * Scores a feature row with a fixed tree, branching first on whether data[8] equals 5; most of its
 * leaves are 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_37_class_7 {
   static final double score0(double[] data) {
      // With data[8] not 5, reaching 1.0 needs all of the following: data[28] not below 0.9902,
      // data[77], data[6], data[8] and data[25] below their thresholds, a bit-set hit on data[47],
      // and data[37] not below 468.
      double pred = (data[8] != 5.0D?(data[28] < 0.9902344942092896D?0.0F:(data[77] < 0.5D?(data[6] < 17.5D?(data[8] < 15.5D?(data[25] < 0.5000000596046448D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:(data[37] < 468.0D?0.0F:1.0F)):0.0F):0.0F):0.0F):0.0F)):(data[30] < 0.5000000596046448D?(data[1] < 388.5D?0.0F:1.0F):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0, 1};
}
