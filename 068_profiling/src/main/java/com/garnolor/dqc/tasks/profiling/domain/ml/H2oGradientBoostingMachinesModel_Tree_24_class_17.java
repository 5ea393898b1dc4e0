/*
 * Scores a row with a short decision tree on columns 77, 42, 22 and the code in column 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_17 {
   static final double score0(double[] data) {
      // Needs at least 78 values; data[77] of 0.5 or more returns 0.11019688 directly.
      return data[77] < 0.5D ? (data[42] < 99.91606140136719D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]) ? (data[22] < 0.0012361551634967327D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.09710014F : -0.05133785F) : -0.09957547F) : 0.07984972F) : 0.039389193F) : 0.11019688F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{27, 36, 66, 35, 1, 4};
   public static final byte[] GRPSPLIT1 = new byte[]{63, 127, -11, -1, -1, 27};
}
