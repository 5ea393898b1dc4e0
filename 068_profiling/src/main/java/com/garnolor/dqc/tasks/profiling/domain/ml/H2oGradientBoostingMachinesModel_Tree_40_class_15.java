/*
 * Returns one leaf score for a feature row using only numeric thresholds and exact tests, so it
 * needs no bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_40_class_15 {
   static final double score0(double[] data) {
      // A data[37] of 966.5 or more with data[1] below 997.5 gives -0.04130159. A data[10] of 2.0
      // below that threshold gives 0.05752303.
      return data[37] < 966.5 ? (data[10] != 2.0 ? (data[7] < 1.9412592649459839 ? (data[12] < 3.5 ? (data[71] < 0.5 ? -0.09572776F : -0.09597499F) : -0.09586525F) : (data[27] < 0.6953126192092896 ? 0.09178079F : (data[37] < 313.5 ? -0.095786326F : -0.095667355F))) : 0.05752303F) : (data[1] < 997.5 ? -0.04130159F : (data[27] < 0.011718750931322575 ? 0.0656268F : (data[8] < 8.5 ? -0.09578332F : (data[1] < 3036.0 ? -0.09566065F : -0.095703326F))));
   }
}
