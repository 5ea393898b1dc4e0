/*
 * Fixed decision tree over data returning 0.0 or 1.0; (int)data[34] outside GRPSPLIT0 gives 0.0,
 * and (int)data[49] inside GRPSPLIT1 gives 1.0 once data[7] >= 0.0887.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_18 {
   static final double score0(double[] data) {
      // data[39] is tested twice; the inner data[39] < 4.5 test only runs for values already below
      // 105.5.
      double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34]) ? 0.0F : (data[7] < 0.08871345967054367D ? (data[80] < 0.5D ? 0.0F : 1.0F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49]) ? (data[39] < 105.5D ? (data[12] < 1.5D ? 0.0F : (data[39] < 4.5D ? (data[30] < 0.9500001072883606D ? 0.0F : (data[1] < 2835.5D ? 0.0F : 1.0F)) : 0.0F)) : (data[27] < 0.9609376192092896D ? 0.0F : (data[82] < 0.5D ? (data[81] < 0.5D ? 0.0F : 1.0F) : 1.0F))) : 1.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{64, 10, 0, 32};
}
