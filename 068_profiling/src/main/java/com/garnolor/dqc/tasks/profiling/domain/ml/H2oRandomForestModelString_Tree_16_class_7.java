/*
 * Returns 1 for a column 47 level in GRPSPLIT0 at offset 32, and 0 when column 1 is below 776.5.
 * Other rows pass threshold tests on columns 67, 68, 9, 16, 28, 37 and 11.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_7 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 32, (int)data[47]) ? (data[1] < 776.5F ? 0.0F : (data[67] < 0.5F ? (data[68] < 0.5F ? (data[9] < 22.5F ? 0.0F : (data[16] < 0.04190000519156456 ? (data[28] < 0.6000000834465027 ? 0.0F : (data[37] < 999.5F ? (data[11] < 15.5F ? 1.0F : 0.0F) : 0.0F)) : 0.0F)) : 1.0F) : 1.0F)) : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
}
