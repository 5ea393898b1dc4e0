/*
 * Computes one decision tree's output for a feature row: score0 walks nested threshold and
 * category-set tests and returns the leaf it reaches, between 0 and 1. Its only state is three
 * constant bit sets, so calls need no particular order.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_73_class_14 {
   static final double score0(double[] data) {
      // A NaN fails every less-than test and takes the right branch. For example, data[5] = 7 with
      // data[7] = 1.5 yields 0.
      double pred = data[5] < 6.334954738616943D?(data[1] < 167.5D?0.0F:(data[9] < 6.5D?0.0F:(data[76] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[72] < 0.5D?(data[9] < 10.5D?(data[5] < 5.873814582824707D?(data[16] < 0.05000000447034836D?1.0F:0.0F):0.0F):(data[27] < 0.5000000596046448D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?(data[73] < 0.5D?1.0F:0.0F):1.0F):0.0F)):1.0F):1.0F):1.0F))):(data[7] < 1.9934436082839966D?0.0F:(data[9] < 22.5D?(data[81] < 0.5D?(data[74] < 0.5D?(data[71] < 0.5D?0.0F:(data[8] < 7.5D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49])?0.0F:0.6666667F):(data[73] < 0.5D?(data[9] < 19.5D?0.0F:1.0F):0.0F))):0.0F):0.0F):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)16, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
