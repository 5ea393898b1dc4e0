/*
 * Scores a row with one decision tree. A code of data[49] in GRPSPLIT0, or of data[31] in
 * GRPSPLIT1, returns 1.0. Only rows matching neither reach the threshold tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_73_class_0 {
   static final double score0(double[] data) {
      return !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31])?(data[12] < 9.5D?(data[10] == 3.0D?(data[29] < 0.2421875298023224D?0.0F:(data[8] < 15.5D?1.0F:0.0F)):0.0F):(data[30] < 0.3203125298023224D?0.0F:1.0F)):1.0F):1.0F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-112, -128, 5, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 4, 0, 0};
}
