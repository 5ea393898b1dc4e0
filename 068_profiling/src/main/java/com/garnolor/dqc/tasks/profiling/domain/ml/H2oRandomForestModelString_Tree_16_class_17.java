/*
 * Walks one fixed decision tree over a row of doubles and returns a leaf value of 0, 0.5 or 1. The
 * tree first tests column 47 as a categorical level against two bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_17 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[8] < 5.5F ? 0.0F : (data[9] < 11.5F ? (data[8] < 8.5F ? 0.0F : (data[9] < 9.5F ? 0.5F : 0.0F)) : (data[13] < 0.5F ? 0.0F : 1.0F))) : (data[1] < 2586.0F ? 0.0F : 1.0F)) : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{54, 72, 4, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 2, 0};
}
