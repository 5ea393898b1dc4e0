/*
 * Returns the leaf of a fixed numeric tree. Slot 9 from 39.5 up to 47.5, with slot 21 under
 * 0.8857423, lands on -0.095658794.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_84_class_6 {
   static final double score0(double[] data) {
      double pred = data[9] < 47.5?(data[21] < 0.8857423067092896?(data[9] < 39.5?(data[10] != 2.0?(data[1] < 4992.5?-0.09565245F:-0.09565243F):(data[2] < 937.5?-0.09565243F:-0.09565271F)):-0.095658794F):0.09566025F):(data[7] < 1.5446579456329346?0.091588214F:-0.095655605F);
      return pred;
   }
}
