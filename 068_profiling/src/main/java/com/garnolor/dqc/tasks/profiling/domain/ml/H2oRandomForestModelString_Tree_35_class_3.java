/*
 * Maps a row to 0 or 1. A data[5] below 17.894 gives 0; otherwise data[8] at 31 chooses between a
 * branch of fraction thresholds and a data[25] branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_35_class_3 {
   static final double score0(double[] data) {
      // The single category test checks data[47] against GRPSPLIT0 at offset 15. It is reached
      // only when data[28] has passed 0.5293 and is also not below 0.6705.
      double pred = data[5] < 17.894023895263672D?0.0F:(data[8] < 31.0D?(data[28] < 0.5292969346046448D?0.0F:(data[26] < 0.1875000298023224D?(data[95] < 0.5D?(data[0] < 705.5D?(data[28] < 0.6705079078674316D?1.0F:(!GenModel.bitSetContains(GRPSPLIT0, 15, (int)data[47])?(data[24] < 0.2250000238418579D?0.0F:1.0F):1.0F)):0.0F):1.0F):0.0F)):(data[25] < 0.7285157442092896D?(data[12] < 5.0D?0.0F:(data[7] < 3.2145581245422363D?0.0F:1.0F)):1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)1};
}
