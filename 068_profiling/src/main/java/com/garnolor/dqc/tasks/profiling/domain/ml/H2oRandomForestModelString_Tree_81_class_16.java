/*
 * Scores a feature row through a fixed tree whose root tests data[32]'s category code against
 * GRPSPLIT0. A code in the set returns 1 at once; other codes go through numeric thresholds to
 * leaves of 0, 1 or 0.035714287.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_81_class_16 {
   static final double score0(double[] data) {
      // A NaN data[32] is cast to code 0 before the root lookup.
      double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32])?(data[29] < 0.074218764901161194D?(data[39] < 5.5D?(data[18] < 0.013828124850988388D?(data[55] < 0.5D?(data[21] < 0.109375014901161194D?(data[30] < 0.95000010728836060D?0.0F:(data[23] < 0.50000005960464478D?0.0F:0.035714287F)):0.0F):(data[2] < 3125.5D?(data[25] < 0.27500003576278687D?1.0F:0.0F):0.0F)):1.0F):(data[7] < 1.0019402503967285D?(data[5] < 15.226545333862305D?(data[82] < 0.5D?(data[43] < 99.356445312500000D?(data[10] < 0.5D?0.0F:(data[39] < 40.5D?1.0F:0.0F)):1.0F):0.0F):0.0F):0.0F)):0.0F):1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte) -82, (byte)31, (byte)0, (byte)0};
}
