/*
 * Returns one decision-tree leaf for a row; for example, data[14] = 0.3 with data[5] = 70 gives
 * 0.09378026, and data[14] = 0.6 gives 0.09566592.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_68_class_22 {
   static final double score0(double[] data) {
      double pred = data[14] < 0.5205078721046448D ? (data[5] < 59.68450164794922D ? (data[10] != 2.0D ? (data[71] < 0.5D ? (data[9] < 13.5D ? -0.09565338F : -0.09565251F) : (data[41] < 17.5D ? -0.09565457F : -0.09565244F)) : (data[37] < 915.5D ? -0.095653445F : -0.09565471F)) : 0.09378026F) : 0.09566592F;
      return pred;
   }
}
