/*
 * Fixed decision tree over data returning 0.0 or 1.0; (int)data[34] in GRPSPLIT0 at offset 48
 * returns 1.0, and otherwise gates on data[7], data[45] and data[12] must pass before any 1.0
 * leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_2 {
   static final double score0(double[] data) {
      // data[7] must lie in [1.1167, 1.5791) for a 1.0, since lower values return 0.0 at once and
      // higher ones fall to 0.0.
      double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 48, (int)data[34]) ? (data[7] < 1.116745948791504D ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45]) ? 0.0F : (data[12] < 2.5D ? 0.0F : (data[7] < 1.5790669918060303D ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? (data[41] < 153.0D ? (data[25] < 0.0702531635761261D ? (data[12] < 4.0D ? (data[28] < 0.17500002682209015D ? 0.0F : 1.0F) : 0.0F) : 0.0F) : (data[2] < 1071.5D ? 0.0F : 1.0F)) : (data[58] < 0.5D ? 1.0F : 0.0F)) : 0.0F)))) : 1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 64, -128};
}
