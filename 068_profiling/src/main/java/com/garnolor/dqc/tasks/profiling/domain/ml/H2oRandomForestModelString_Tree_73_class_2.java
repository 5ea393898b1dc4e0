/*
 * Scores one decision tree whose root category test on data[49] picks between a threshold subtree
 * and a second category test on data[35]. Leaves are 0, 0.5 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_73_class_2 {
   static final double score0(double[] data) {
      // A non-member with data[1] = 3000 and data[30] = 0.5 returns 0.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[1] < 2021.5D?(data[12] < 3.5D?(data[11] < 8.5D?(data[12] < 2.5D?0.0F:(data[0] < 59335.5D?0.0F:0.5F)):0.0F):(data[39] < 9.5D?0.0F:(data[58] < 0.5D?(data[22] < 0.000988924177363515D?(data[9] < 30.5D?1.0F:0.0F):1.0F):0.0F))):(data[30] < 0.3945313096046448D?(data[41] < 126.5D?0.0F:(data[76] < 0.5D?1.0F:0.0F)):0.0F)):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[35])?0.0F:1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)48, (byte)2, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)1, (byte)0};
}
