/*
 * Evaluates one decision tree that splits first on data[5] at about 2.78 and returns a 0.0 or 1.0
 * leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_1_class_4 {
   static final double score0(double[] data) {
      // When data[5] is at or above 2.78, data[0] at or above 471005.5 gives 1.0 straight away.
      // Below that, data[9] under 28.5 picks the subtree that tests GRPSPLIT1 and then tests
      // data[0] again against 82508.5.
      double pred = data[5] < 2.778318166732788D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33])?(data[29] < 0.5214844346046448D?0.0F:(data[82] < 0.5D?(data[5] < 1.5001519918441772D?0.0F:1.0F):1.0F)):0.0F):(data[0] < 471005.5D?(data[9] < 28.5D?(data[37] < 79.5D?(data[58] < 0.5D?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[33])?(data[0] < 82508.5D?(data[41] < 20.0D?(data[6] < 12.0D?0.0F:1.0F):0.0F):0.0F):0.0F):1.0F):0.0F):(data[25] < 0.0234375037252903D?(data[4] < 8506.5D?(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49])?1.0F:(data[39] < 49.5D?(data[58] < 0.5D?0.0F:1.0F):(data[22] < 0.002373417839407921D?0.0F:(data[37] < 3674.5D?1.0F:0.0F)))):1.0F):0.0F)):1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)0, (byte)-112, (byte)0};
}
