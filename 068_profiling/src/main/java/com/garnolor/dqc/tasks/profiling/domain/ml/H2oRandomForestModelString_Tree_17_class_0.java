/*
 * Scores a row through a decision tree keyed first on column 32 at offset 56 in GRPSPLIT0, where a
 * hit returns 1. Column 50 then picks one of two branches. One tests column 47 against GRPSPLIT1
 * and GRPSPLIT2, and the other tests column 49 against GRPSPLIT3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_17_class_0 {
   static final double score0(double[] data) {
      // GRPSPLIT0 holds a single byte, so with offset 56 only levels 56 to 63 can match.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 56, (int)data[32]) ? (data[50] < 0.5F ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[30] < 0.9921876192092896 ? 0.0F : (data[8] < 15.5F ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? 0.0F : (data[7] < 3.6069846153259277 ? 0.0F : 1.0F)))) : 1.0F) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[49]) ? (data[9] < 77.0F ? (data[0] < 329.5F ? (data[28] < 0.9218751192092896 ? 1.0F : 0.0F) : 0.0F) : 1.0F) : 1.0F)) : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 32, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT3 = new byte[]{-112, 0, 4, 0};
}
