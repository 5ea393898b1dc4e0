/*
 * Sends a row through a decision tree. A column 47 level in GRPSPLIT0 at offset 3 yields 1.
 * Otherwise, column 1 at or above 665.5 yields 0 before any deeper test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_3 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47]) ? (data[1] < 665.5F ? (data[20] < 0.0644531324505806 ? (data[5] < 36.56636428833008 ? (data[25] < 0.3125000298023224 ? (data[96] < 0.5F ? 0.0F : 1.0F) : (data[18] < 0.27656251192092896 ? (data[95] < 0.5F ? 0.0F : 1.0F) : 0.0F)) : 0.4117647F) : (data[2] < 390.5F ? 0.0F : 1.0F)) : 0.0F) : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 48, 0, 0, 56};
}
