/*
 * Scores one deep decision tree. A data[75] at or above 0.5, or NaN, returns 1 at once. Otherwise
 * category tests on data[31] and data[32] and a chain of thresholds reach a leaf of 0, 0.14285715
 * or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_73_class_21 {
   static final double score0(double[] data) {
      // The data[40] != 4.0 test sends NaN down the left branch.
      double pred = data[75] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 13, (int)data[31])?(data[11] < 5.5D?(data[41] < 33.5D?(data[11] < 3.5D?(data[27] < 0.0468750074505806D?(data[58] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[32])?0.0F:(data[71] < 0.5D?0.0F:0.14285715F)):0.0F):0.0F):0.0F):(data[74] < 0.5D?(data[56] < 0.5D?(data[73] < 0.5D?(data[2] < 1071.5D?(data[72] < 0.5D?(data[40] != 4.0D?(data[0] < 743.5D?0.0F:(data[40] < 1.5D?1.0F:(data[8] < 2.5D?0.0F:(data[6] < 4.5D?0.0F:(data[71] < 0.5D?1.0F:0.0F))))):0.0F):0.0F):0.0F):1.0F):0.0F):1.0F)):0.0F):1.0F):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)16};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
