/*
 * Scores one decision tree. A data[5] below 20.56 returns 0; larger values go through thresholds
 * or a data[47] category test with bit offset 34.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_73_class_6 {
   static final double score0(double[] data) {
      double pred = data[5] < 20.561500549316406D?0.0F:(data[11] < 17.0D?(data[12] < 2.5D?(data[5] < 27.521949768066406D?(data[3] < 105.5D?1.0F:0.0F):0.0F):0.0F):(!GenModel.bitSetContains(GRPSPLIT0, 34, (int)data[47])?0.0F:1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)1};
}
