/*
 * Scores the data array with a fixed decision tree that combines numeric thresholds with one
 * category-set test on data[47]. Rows with data[6] equal to 39.0 are decided by data[37] alone.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_10 {
   static final double score0(double[] data) {
      double pred = data[6] != 39.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[89] < 0.5 ? (data[26] < 0.1875000298023224 ? (data[10] < 1.5 ? -0.095657796F : -0.09566116F) : (data[30] < 0.6875000596046448 ? -0.025476411F : 0.09570709F)) : -0.09572261F) : (data[50] < 0.5 ? 0.052244656F : -0.095652334F)) : (data[37] < 917.5 ? 0.071414515F : -0.09565248F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
