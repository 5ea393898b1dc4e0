/*
 * Decision tree over data returning 0.0 or 1.0, with 0.0 whenever (int)data[34] is outside
 * GRPSPLIT0; the two sets hold equal bytes but are tested on different entries, data[34] and
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_13 {
   static final double score0(double[] data) {
      double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34]) ? 0.0F : (data[26] < 0.9902344942092896D ? (data[43] < 87.24888610839844D ? (data[16] < 0.0546875074505806D ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? 0.0F : 1.0F)) : 0.0F) : (data[14] < 0.2363281548023224D ? (data[8] < 21.5D ? 1.0F : 0.0F) : 0.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
