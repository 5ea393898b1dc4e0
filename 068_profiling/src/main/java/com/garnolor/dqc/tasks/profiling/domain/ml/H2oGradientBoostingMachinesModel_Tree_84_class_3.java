/*
 * Returns the leaf value of a small threshold tree. Slot 10 equal to exactly 2.0 selects a
 * two-leaf subtree that is split only on slot 37.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_84_class_3 {
   static final double score0(double[] data) {
      double pred = data[10] != 2.0?(data[95] < 0.5?(data[8] < 37.5?(data[7] < 3.4232959747314453?(data[24] < 0.0781250074505806?-0.048742574F:0.065722466F):-0.09566549F):0.07576937F):0.09566351F):(data[37] < 898.5?0.08755472F:-0.0956527F);
      return pred;
   }
}
