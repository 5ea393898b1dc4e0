/*
 * Returns a tree score for a feature row, branching first on whether data[8] equals 15.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_37_class_17 {
   static final double score0(double[] data) {
      // When data[8] is 15, only data[30] and data[5] are read: 0.95 and 10 give 1.0.
      double pred = (data[8] != 15.0D?(data[13] < 0.5D?(data[16] < 0.2578125298023224D?(data[77] < 0.5D?(data[7] < 1.0019402503967285D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[43] < 99.28572082519531D?0.0F:0.032258064F):1.0F):0.0F):1.0F):1.0F):1.0F):(data[30] < 0.8964844942092896D?0.0F:(data[5] < 24.11813735961914D?1.0F:0.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{4, 0, 0, 0};
}
