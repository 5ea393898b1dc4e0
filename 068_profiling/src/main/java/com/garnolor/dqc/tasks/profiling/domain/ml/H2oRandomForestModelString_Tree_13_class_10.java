/*
 * Scores a row with a tree that splits first on data[26] below 0.18408206. The low side requires
 * data[47] in GRPSPLIT0 and data[0] below 705.5 to score 1. The high side splits on data[5],
 * data[37], data[23], data[6], data[24] and data[1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_10 {
   static final double score0(double[] data) {
      // Example: data[26]=0.5, data[5]=30 and data[37]=100 return 1.
      double pred = data[26] < 0.1840820610523224D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:(data[0] < 3247.0D?(data[0] < 705.5D?1.0F:0.0F):0.0F)):(data[5] < 38.34468078613281D?(data[37] < 274.5D?1.0F:(data[23] < 0.3125000298023224D?0.0F:(data[6] < 17.5D?1.0F:0.0F))):(data[24] < 0.4863281846046448D?(data[1] < 444.0D?1.0F:0.0F):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
