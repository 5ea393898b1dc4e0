/*
 * Scores one decision tree; data[87] at or above 0.5 short-circuits to 1.0, and three GRPSPLIT bit
 * sets decide the categorical splits on data[31], data[49] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_30_class_18 {
   static final double score0(double[] data) {
      // A NaN in data[87] fails the first comparison and so returns 1.0. Categorical values are
      // truncated by the int cast, and NaN casts to 0 before the lookup.
      double pred = data[87] < 0.5 ? (data[27] < 0.9980469942092896 ? 0.0F : (data[11] < 5.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31]) ? 0.0F : (data[27] < 0.999099850654602 ? 0.0F : (data[36] < 3.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49]) ? (data[37] < 500.5 ? 0.0F : (data[5] < 4.596454620361328 ? 0.0F : 1.0F)) : 1.0F) : 0.0F))) : (data[9] < 11.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? 0.0F : 1.0F) : 0.0F))) : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{64, 10, 0, 32};
   public static final byte[] GRPSPLIT2 = new byte[]{0, 20, 0, 0};
}
