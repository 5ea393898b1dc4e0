/*
 * Maps one row to a leaf value of a small fixed decision tree, mixing numeric thresholds with
 * bit-set membership tests on data[47] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_14_class_18 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // If data[82] is 0.5 or more, only data[37] matters. For example, 200.0 is not below 118.5,
      // so the result is 0.111626096.
      pred = data[82] < 0.5F?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[55] < 0.5F?(data[42] < 97.9372329711914F?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?-0.09664008F:0.07331731F):0.05580074F):-0.11022923F):0.069631144F):(data[37] < 118.5F?0.032821935F:0.111626096F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 22, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{30, 24, -120, -98};
}
