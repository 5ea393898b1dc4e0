/*
 * Scores one decision tree. A data[49] code in GRPSPLIT0, or a data[51] at or above 0.5, returns
 * 1; other rows descend thresholds to a leaf of 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_74_class_0 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[51] < 0.5D?(data[39] < 5.5D?(data[10] < 2.5D?(data[2] < 12054.5D?(data[25] < 0.3750000596046448D?0.0F:(data[8] < 20.5D?0.0F:(data[23] < 0.5500000715255737D?1.0F:0.0F))):1.0F):(data[11] < 22.0D?1.0F:0.0F)):(data[18] < 0.26734375953674316D?0.0F:1.0F)):1.0F):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-112, (byte)-128, (byte)5, (byte)0};
}
