/*
 * Scores data with one fixed decision tree: a data[45] level in GRPSPLIT0 returns 1 before any
 * numeric test, otherwise data[74] picks between a deep subtree and a single data[41] split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_14_class_15 {
   static final double score0(double[] data) {
      // On the deep path data[8] must equal exactly 4.0 to reach the data[85] and data[7] tests;
      // e.g. data[8]=4, data[85]=0, data[7]=2 gives 1, while a data[47] match in GRPSPLIT2 returns
      // 0.7083333 first.
      double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])?(data[74] < 0.5D?(data[29] < 0.9960938692092896D?0.0F:(data[23] < 0.0195312537252903D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[35])?0.0F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?(data[28] < 0.05000000447034836D?(data[8] != 4.0D?0.0F:(data[85] < 0.5D?(data[7] < 1.7803001403808594D?0.0F:1.0F):0.0F)):0.0F):0.7083333F)):1.0F)):(data[41] < 21.0D?1.0F:0.0F)):1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)64, (byte)32, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
}
