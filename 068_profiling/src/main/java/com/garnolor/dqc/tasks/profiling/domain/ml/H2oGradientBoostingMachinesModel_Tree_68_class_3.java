/*
 * Scores a row with one fixed decision tree in which data[7] is cut at 2.354 and 3.444; for
 * example, data[95] = 0, data[21] = 0.1, data[7] = 3 and data[50] = 0 give 0.0937968.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_68_class_3 {
   static final double score0(double[] data) {
      double pred = data[95] < 0.5D ? (data[21] < 0.1796875149011612D ? (data[7] < 3.444169759750366D ? (data[7] < 2.3544130325317383D ? (data[10] < 1.5D ? -0.095653534F : -0.09565439F) : (data[50] < 0.5D ? 0.0937968F : -0.09565312F)) : -0.09572517F) : (data[2] < 948.5D ? 0.054918267F : -0.095673494F)) : 0.09570445F;
      return pred;
   }
}
