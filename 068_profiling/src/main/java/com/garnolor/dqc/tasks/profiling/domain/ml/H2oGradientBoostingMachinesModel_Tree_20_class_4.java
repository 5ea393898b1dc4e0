/*
 * Evaluates one fixed tree that mixes thresholds with two category sets. A data[58] of 0.5 or
 * more, or NaN, skips every other test and returns 0.10322788.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_4 {
   static final double score0(double[] data) {
      // Offsets differ per split: 4 for data[31] against GRPSPLIT0 and 5 for data[49] against
      // GRPSPLIT1. A code inside GRPSPLIT1 ends that branch at 0.09019923.
      double pred = data[58] < 0.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT1, 5, (int)data[49]) ? (data[4] < 3173.5D ? (data[22] < 0.0007416931330226362D ? -0.08437973F : -0.09743778F) : (data[1] < 887.5D ? 0.071573935F : -0.09628147F)) : 0.09019923F) : 0.12729734F) : 0.10322788F;
      return pred;
   }

   // category bit sets used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{-125, 12, -88, 68, 0, -56, 0, 68, -8};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 65, 38, 54};
}
