/*
 * Maps a feature row to 0 or 1 through nested threshold tests and category-membership tests. Four
 * byte-array bit sets back the category tests, and GenModel.bitSetContains reads each one with
 * offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_35_class_16 {
   static final double score0(double[] data) {
      // For example, data[5]=3 with data[45] in GRPSPLIT0 returns 1 at once, and data[5]=20 with
      // data[25]=0.5 returns 0. The int cast truncates category codes, so 2.9 is tested as 2.
      double pred = data[5] < 4.556636333465576D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])?(data[29] < 0.2871094048023224D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45])?0.0F:1.0F):0.0F):1.0F):(data[25] < 0.0019531252328306437D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[33])?0.0F:(data[5] < 11.642123222351074D?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[32])?0.0F:(data[29] < 0.4375000596046448D?(data[23] < 0.5000000596046448D?0.0F:1.0F):0.0F)):0.0F)):0.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)6, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
