/*
 * Returns the leaf of one fixed decision tree for a feature row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_10 {
   static final double score0(double[] data) {
      // data[47] is cast to int, truncating and turning NaN into 0, before the set test; on that
      // path, data[9] = 39 with data[1] = 300 yields 0.09566646.
      double pred = data[8] != 11.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[9] < 44.5D ? (data[9] != 39.0D ? (data[10] < 1.5D ? -0.09565367F : -0.095654525F) : (data[1] < 357.5D ? 0.09566646F : -0.09565263F)) : (data[37] < 313.5D ? -0.09566218F : (data[24] < 0.5625000596046448D ? -0.09565286F : -0.095652185F))) : (data[50] < 0.5D ? 0.042992838F : -0.0956522F)) : 0.08214195F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
