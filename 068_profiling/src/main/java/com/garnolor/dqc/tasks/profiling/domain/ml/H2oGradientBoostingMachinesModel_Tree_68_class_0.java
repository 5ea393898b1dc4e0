/*
 * Evaluates one fixed decision tree over a feature row and returns its leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_0 {
   static final double score0(double[] data) {
      // Example: data[22] = 0.001, data[9] = 60 and data[2] = 400 give -0.095724106.
      double pred = data[22] < 0.005578150041401386D ? (data[9] < 52.5D ? (data[7] < 3.4232959747314453D ? (data[12] != 4.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? -0.095654F : 0.09565423F) : 0.08542038F) : 0.079840824F) : (data[2] < 446.5D ? -0.095724106F : 0.08940823F)) : 0.08271808F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 32, 0, 56};
}
