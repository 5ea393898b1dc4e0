/*
 * Scores one decision tree. A data[96] at or above 0.5 returns 1; otherwise thresholds plus one
 * category test on data[49] reach a leaf of 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_73_class_3 {
   static final double score0(double[] data) {
      // The data[10] != 3.0 test sends NaN to its left side.
      double pred = data[96] < 0.5D?(data[14] < 0.0712890699505806D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[9] < 44.5D?(data[5] < 29.45309066772461D?0.0F:(data[25] < 0.5000000596046448D?0.0F:1.0F)):(data[65] < 0.5D?(data[24] < 0.7187501192092896D?(data[10] != 3.0D?(data[12] < 9.5D?1.0F:0.0F):1.0F):0.0F):0.0F)):1.0F):(data[21] < 0.1875000149011612D?0.0F:1.0F)):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)1, (byte)0, (byte)80};
}
