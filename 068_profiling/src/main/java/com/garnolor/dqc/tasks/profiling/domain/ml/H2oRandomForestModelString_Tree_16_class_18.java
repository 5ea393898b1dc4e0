/*
 * Returns 0 or 1 for one feature row by walking a fixed decision tree. Column 47 is truncated to
 * an int and looked up in GRPSPLIT0, then in GRPSPLIT1, before the numeric thresholds apply.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_18 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[1] < 4348.0F ? (data[79] < 0.5F ? (data[82] < 0.5F ? 0.0F : (data[39] < 81.5F ? 0.0F : 1.0F)) : 1.0F) : (data[5] < 8.113272666931152 ? 1.0F : 0.0F)) : (data[41] < 21.0F ? 0.0F : 1.0F)) : (data[8] < 6.0F ? 1.0F : (data[6] < 9.5F ? 1.0F : 0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 18, 2, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 4, 0, 0};
}
