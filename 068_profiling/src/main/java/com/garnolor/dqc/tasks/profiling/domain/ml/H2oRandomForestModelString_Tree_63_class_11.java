/*
 * Returns 0.9285714 only when (int)data[34] is in GRPSPLIT0, data[23] >= 0.9014, data[24] < 0.5,
 * data[12] < 1.5 and (int)data[47] is in GRPSPLIT1; any other input gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_11 {
   static final double score0(double[] data) {
      double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34]) ? 0.0F : (data[23] < 0.9013673067092896D ? 0.0F : (data[24] < 0.5000000596046448D ? (data[12] < 1.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? 0.0F : 0.9285714F) : 0.0F) : 0.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 16, 0};
}
