/*
 * Evaluates one decision tree whose first two tests gate everything: data[5] at or above about
 * 7.22 gives 0.0, and data[75] at or above 0.5 gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_1_class_21 {
   static final double score0(double[] data) {
      // data[5] is tested again deeper down, so a row reaching 0.7692308 has data[5] in [5.979,
      // 7.224) and data[29] of at least 0.5.
      double pred = data[5] < 7.224113941192627D?(data[75] < 0.5D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?1.0F:(GenModel.bitSetContains(GRPSPLIT1, 36, (int)data[33])?1.0F:(data[16] < 0.01562500186264515D?(data[73] < 0.5D?(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[34])?(data[5] < 5.979290962219238D?0.0F:(data[29] < 0.5000000596046448D?0.0F:0.7692308F)):0.0F):1.0F):0.0F))):1.0F):0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
