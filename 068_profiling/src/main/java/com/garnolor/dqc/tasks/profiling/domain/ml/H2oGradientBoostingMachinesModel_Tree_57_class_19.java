/*
 * Evaluates a fixed decision tree in which any data[88] of 0.5 or more, or NaN, returns
 * 0.095665455 without reading another column.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_19 {
   static final double score0(double[] data) {
      // Every leaf under data[88] < 0.5 is negative, so that root test alone sets the sign of the
      // result.
      double pred = data[88] < 0.5 ? (data[10] != 2.0 ? (data[5] < 15.226545333862305 ? (data[37] < 79.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? -0.09565362F : -0.09565235F) : (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]) ? -0.09565869F : -0.095653296F)) : (data[0] < 4305.5 ? (data[37] < 937.5 ? -0.09565277F : -0.09565241F) : -0.095655076F)) : (data[37] < 937.5 ? -0.09565522F : -0.09566074F)) : 0.095665455F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-7, -1, -1, -1, -1, -1, -1, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{-65, -1, 111, 127, -1, 15};
}
