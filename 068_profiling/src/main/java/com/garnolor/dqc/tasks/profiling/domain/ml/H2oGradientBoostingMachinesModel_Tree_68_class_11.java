/*
 * Scores a row with one fixed decision tree; the data[3] < 173.5 split sends rows either to a
 * subtree of category-set tests or to a subtree of data[30], data[29] and data[23] thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_11 {
   static final double score0(double[] data) {
      // Example: data[3] = 200, data[30] = 0.5, data[29] = 0.05 and data[23] = 0.01 reach
      // -0.0956522.
      double pred = data[3] < 173.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[10] != 2.0D ? (data[5] < 15.226545333862305D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.09565366F : -0.095652744F) : (data[1] < 1329.5D ? -0.095652275F : -0.09565293F)) : (data[37] < 937.5D ? -0.09565333F : -0.09565674F)) : 0.09565804F) : (data[30] < 0.9980469942092896D ? (data[29] < 0.0859375149011612D ? (data[23] < 0.01562500186264515D ? -0.0956522F : -0.09565219F) : -0.09565244F) : -0.09567692F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -9, -9, 127, -1, -1, -1, -1, -1, -1, 1};
}
