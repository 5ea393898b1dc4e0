/*
 * Maps a feature row to one leaf of a fixed decision tree; data[12] = 5 skips to a single data[30]
 * split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_2 {
   static final double score0(double[] data) {
      // Example: data[12] = 5 with data[30] = 0.9 gives -0.095652275, while data[30] = 0.5 gives
      // 0.07918404.
      double pred = data[12] != 5.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? (data[58] < 0.5D ? (data[39] < 89.5D ? (data[71] < 0.5D ? -0.07845676F : -0.09566019F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.08160029F : 0.08999486F)) : -0.095721856F) : 0.045553975F) : (data[30] < 0.7568360567092896D ? 0.07918404F : -0.095652275F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 2, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
