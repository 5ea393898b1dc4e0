/*
 * Maps one feature row to a leaf value by walking a nested conditional tree. If column 47's
 * integer level is in GRPSPLIT0, the result is 1 at once. GRPSPLIT1 is checked deeper on the same
 * column. Column 1 is tested twice on one path, first below 2021.5 and then below 254, so a value
 * of 300 there reaches leaf 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_2 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[1] < 2021.5F ? (data[8] < 5.5F ? (data[3] < 47261.0F ? (data[22] < 0.0007416931330226362 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[28] < 0.2250000238418579 ? (data[57] < 0.5F ? 0.0F : 1.0F) : (data[29] < 0.5000000596046448 ? 0.0F : 1.0F)) : 0.08F) : (data[2] < 446.5F ? (data[39] < 49.5F ? (data[1] < 254.0F ? 0.0F : 1.0F) : 0.0F) : 1.0F)) : 1.0F) : 0.0F) : (data[1] < 4345.5F ? 0.75F : 0.0F)) : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 64, -128};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 16, 0};
}
