/*
 * Walks a fixed decision tree over one row and returns its leaf value. Slot 10 is compared for
 * exact double inequality with 2.0, and slot 48 is truncated to int for a bit-set test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_84_class_17 {
   static final double score0(double[] data) {
      double pred = data[10] != 2.0?(data[42] < 99.91606140136719?(data[77] < 0.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?-0.09565655F:(data[39] < 65.5?-0.032514323F:-0.09566012F)):0.0956575F):0.018733652F):(data[39] < 7.0?-0.095658936F:-0.09565261F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-5, -81, -17, -2};
}
