/*
 * Returns one decision-tree leaf for a row; for example, data[6] = 5, data[10] = 1, data[71] = 1,
 * data[41] = 30 and data[75] = 0 reach -0.095652536, while data[6] = 29 returns 0.09565369.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_67_class_9 {
   static final double score0(double[] data) {
      double pred = data[6] != 29.0D ? (data[10] != 2.0D ? (data[71] < 0.5D ? (data[42] < 99.90406799316406D ? (data[39] < 33.5D ? -0.09565312F : -0.09565318F) : -0.09565288F) : (data[41] < 21.5D ? -0.0956547F : (data[75] < 0.5D ? -0.095652536F : -0.09565226F))) : (data[37] < 937.5D ? -0.09565334F : -0.09565505F)) : 0.09565369F;
      return pred;
   }
}
