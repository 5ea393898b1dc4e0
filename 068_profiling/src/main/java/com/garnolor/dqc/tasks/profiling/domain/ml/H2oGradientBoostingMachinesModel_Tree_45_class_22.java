/*
 * Returns one fixed decision tree's leaf value using only threshold and equality tests, with no
 * category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_45_class_22 {
   static final double score0(double[] data) {
      // data[24] at or above 0.7441, or NaN, returns 0.09583545 without reading the rest.
      double pred = data[24] < 0.7441407442092896?(data[10] != 2.0?(data[6] != 9.0?(data[39] < 9.5?(data[55] < 0.5?-0.09566817F:-0.09566538F):(data[29] < 0.0859375149011612?-0.0956569F:-0.09567118F)):-0.095677346F):(data[2] < 892.5?-0.09566161F:-0.09567936F)):0.09583545F;
      return pred;
   }
}
