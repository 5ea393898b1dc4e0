/*
 * Fixed decision tree over data with leaves 0.0, 0.8181818 and 1.0; (int)data[34] in GRPSPLIT0
 * returns 1.0, and so does (int)data[45] in GRPSPLIT1 once data[7] >= 1.9726.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_15 {
   static final double score0(double[] data) {
      // 0.8181818 follows from data[12] < 2.5, data[2] in [150.5, 3014), data[9] < 44.5 and
      // data[72] < 0.5.
      double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34]) ? (data[7] < 1.9725699424743652D ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45]) ? (data[12] < 2.5D ? (data[2] < 3014.0D ? (data[9] < 44.5D ? (data[72] < 0.5D ? (data[2] < 150.5D ? (data[8] < 10.5D ? 1.0F : 0.0F) : 0.8181818F) : 1.0F) : 0.0F) : 0.0F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]) ? (data[27] < 0.0312500037252903D ? (data[37] < 500.5D ? 1.0F : 0.0F) : 0.0F) : 1.0F)) : 1.0F)) : 1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 8, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 32, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{2, 0, 0, 0};
}
