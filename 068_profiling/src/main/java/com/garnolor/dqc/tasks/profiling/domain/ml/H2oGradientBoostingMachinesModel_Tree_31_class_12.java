/*
 * Walks a small decision tree of threshold and equality tests and returns the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_31_class_12 {
   static final double score0(double[] data) {
      // The two data[8] tests bracket a band: 32.5 <= data[8] < 35.5 returns 0.0966938.
      return data[8] < 35.5D ? (data[8] < 32.5D ? (data[5] < 31.98541259765625D ? (data[10] != 2.0D ? (data[6] != 9.0D ? -0.09574108F : -0.09580579F) : (data[37] < 915.5D ? -0.095717706F : -0.09579021F)) : -0.09646468F) : 0.0966938F) : -0.08158743F;
   }
}
