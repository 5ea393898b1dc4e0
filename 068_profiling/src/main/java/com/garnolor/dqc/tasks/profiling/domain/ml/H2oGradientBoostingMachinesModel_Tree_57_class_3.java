/*
 * Evaluates a fixed decision tree in which a data[95] of 0.5 or more returns 0.09581487. Because
 * the root reads data[95] on every call, a shorter array throws ArrayIndexOutOfBoundsException.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_3 {
   static final double score0(double[] data) {
      double pred = data[95] < 0.5 ? (data[21] < 0.1796875149011612 ? (data[7] < 3.444169759750366 ? (data[9] < 44.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47]) ? -0.09565682F : 0.07538834F) : 0.07451977F) : -0.09590813F) : (data[37] < 957.0 ? 0.06391287F : -0.09569691F)) : 0.09581487F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 52, 80, -63, -4, 1};
}
