/*
 * Returns 0.0 unless the data[29] < 0.9941 test fails and GRPSPLIT0 contains the truncated
 * data[31]; past that, data[1] near 1662 splits into two subtrees of threshold and bit-set tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_91_class_2 {
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 4, 0};

   static final double score0(double[] data) {
      // Example: data[1]=1000 with data[24]=0.01 takes the data[24] else branch straight to 1.0,
      // while data[1]=2000 with data[2]=3000 gives 0.0.
      double pred = data[29] < 0.9941407442092896D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?0.0F:(data[1] < 1662.0D?(data[24] < 0.007812500931322575D?(data[28] < 0.1953125298023224D?(data[57] < 0.5D?(data[1] < 288.5D?0.0F:(data[37] < 500.5D?(data[3] < 44481.0D?(data[25] < 0.02990797907114029D?0.0F:1.0F):1.0F):0.0F)):1.0F):1.0F):1.0F):(data[2] < 2958.0D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?(data[41] < 238.5D?1.0F:0.0F):1.0F):0.0F)));
      return pred;
   }
}
