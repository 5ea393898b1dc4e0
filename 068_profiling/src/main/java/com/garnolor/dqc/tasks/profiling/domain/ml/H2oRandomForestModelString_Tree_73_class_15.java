/*
 * Scores one decision tree: category-set tests on truncated codes and numeric thresholds lead to a
 * leaf value, which becomes the result.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_73_class_15 {
   static final double score0(double[] data) {
      // A code in GRPSPLIT0 returns 1 at once. GRPSPLIT1 is checked with bit offset 28 and the
      // others with 0. A NaN in data[12] passes the != 3.0 test and continues left.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(!GenModel.bitSetContains(GRPSPLIT1, 28, (int)data[31])?(data[7] < 1.9412592649459839D?0.0F:(data[27] < 0.0312500037252903D?(data[12] != 3.0D?(data[39] < 33.5D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])?0.0F:(data[39] < 11.5D?(data[2] < 2143.0D?(data[2] < 947.5D?1.0F:(data[72] < 0.5D?(data[2] < 984.0D?1.0F:0.0F):1.0F)):0.0F):0.33333334F)):1.0F):0.0F):0.0F)):1.0F):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)2, (byte)0, (byte)0, (byte)1};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)32};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
