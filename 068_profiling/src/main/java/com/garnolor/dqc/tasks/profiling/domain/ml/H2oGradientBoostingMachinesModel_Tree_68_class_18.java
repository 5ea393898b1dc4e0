/*
 * Returns one decision-tree leaf for a row; data[47] is checked against GRPSPLIT0 at offset 0 and,
 * deeper in the tree, against GRPSPLIT1 at offset 6.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_18 {
   static final double score0(double[] data) {
      // Example: data[47] outside GRPSPLIT0 and data[82] = 1 give 0.082933635.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[82] < 0.5D ? (data[55] < 0.5D ? (data[16] < 0.0937500149011612D ? (!GenModel.bitSetContains(GRPSPLIT1, 6, (int)data[47]) ? -0.09565427F : 0.08220476F) : 0.06642045F) : -0.09567009F) : 0.082933635F) : 0.055731397F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 22, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-37, 56, 18, 12, 33};
}
