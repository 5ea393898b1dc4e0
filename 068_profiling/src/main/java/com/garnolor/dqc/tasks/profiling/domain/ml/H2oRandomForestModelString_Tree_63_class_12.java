/*
 * Returns 0.962963 only when (int)data[34] is in GRPSPLIT0, data[26] >= 0.9902, data[24] < 0.5 and
 * data[16] < 0.0273; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_12 {
   static final double score0(double[] data) {
      double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34]) ? 0.0F : (data[26] < 0.9902344942092896D ? 0.0F : (data[24] < 0.5000000596046448D ? (data[16] < 0.0273437537252903D ? 0.962963F : 0.0F) : 0.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
