/*
 * Returns the leaf of a fixed numeric tree. Example: slot 10 = 1, slot 37 = 800, slot 8 = 40 and
 * slot 3 = 50 fail each test in turn and give 0.090545714.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_85_class_12 {
   static final double score0(double[] data) {
      double pred = data[10] != 2.0?(data[37] < 703.5?(data[26] < 0.7597657442092896?(data[71] < 0.5?(data[41] < 17.5?-0.095652305F:-0.09565232F):(data[41] < 34.5?-0.095652655F:-0.095652215F)):-0.09565389F):(data[8] < 33.5?(data[1] < 4990.5?(data[5] < 26.540517807006836?-0.09565219F:0.059872404F):-0.09565223F):(data[3] < 38.5?0.033948373F:0.090545714F))):(data[39] < 7.0?-0.095652655F:-0.09565237F);
      return pred;
   }
}
