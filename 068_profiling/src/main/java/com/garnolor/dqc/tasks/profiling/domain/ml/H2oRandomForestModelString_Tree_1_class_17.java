/*
 * Evaluates one fixed decision tree over a feature row and returns a leaf value from 0.0 to 1.0;
 * GRPSPLIT0 and GRPSPLIT1 hold its category-set splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_1_class_17 {
   static final double score0(double[] data) {
      // A NaN feature fails every < test and takes the else branch, and the (int) casts truncate
      // toward zero; data[77] at 0.5 or above yields 1.0 at once.
      double pred = data[77] < 0.5D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?1.0F:(data[26] < 0.0644531324505806D?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31])?(data[42] < 99.80812072753906D?0.0F:(data[2] < 228.5D?(data[55] < 0.5D?0.6666667F:0.0F):0.0F)):0.0F):0.0F)):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)38, (byte)64, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
